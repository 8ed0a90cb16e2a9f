/*
 * Hosts the app's main screen: a navigation drawer with ten entries that swap fragments into one
 * content frame, a toolbar title kept in step with the fragment shown, and a search button. The
 * language saved in shared preferences ("ar" unless set) drives the locale, the typeface, the
 * drawer labels and every title string; only "en" and "ar" are handled. onCreate picks the first
 * fragment from the intent's "fragSelect" extra, and later swaps come from selectFrag or the
 * search button. Most swaps add a named back-stack entry, and onBackPressed reads those names to
 * restore the title before popping, so entry names and titles must stay matched.
 */
package social_code.codaty;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import social_code.codaty.Adapters.Nav_Drw_CustomAdapter;
import social_code.codaty.Fragments.ContactUs;
import social_code.codaty.Fragments.Custom_Background_Frag;
import social_code.codaty.Fragments.DownloadQR;
import social_code.codaty.Fragments.Favourite;
import social_code.codaty.Fragments.Featured;
import social_code.codaty.Fragments.Home;
import social_code.codaty.Fragments.More;
import social_code.codaty.Fragments.ProfileView_Fragment2;
import social_code.codaty.Fragments.Profile_Fragment;
import social_code.codaty.Fragments.QRCodeScanner2;
import social_code.codaty.Fragments.Search;
import social_code.codaty.Fragments.StartNowFrag;
import social_code.codaty.Fragments.Top_Ten;

/**
 * Each overridden no-argument title method below comes from one of these interfaces and writes one
 * fixed title in the current language.
 */
public class StartNow extends AppCompatActivity implements ProfileView_Fragment2.TitleChange1, Home.setTitle,
        ProfileView_Fragment2.TitleChange2, Custom_Background_Frag.TitleChng, StartNowFrag.Profile_Startnow,
        Featured.contactUs_name,Favourite.TitleChange3{

    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface arabicTypeface;
    Typeface englishTypeface;

    /**
     * Name of the private preferences file used throughout; it holds "lang", "regFlag",
     * "scanner_flag" and the login and country keys cleared on logout.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    /**
     * Created in onCreate and shared by selectFrag and the logout thread; case 3 of selectFrag
     * replaces it with a fresh editor before writing.
     */
    SharedPreferences.Editor editor;
    String startNowIntent;
    /**
     * Read once in onCreate and compared against "en" and "ar" everywhere; any other stored value
     * leaves titles unset, the drawer without an adapter and the title typeface at its default.
     */
    String language;
    boolean doubleBackToExitPressedOnce = false;
    LinearLayout linearLayout;
    String[] menuLabels;
    String regFlag;
    ListView drawerList;
    DrawerLayout drawerLayout;
    /**
     * Drawer icons, parallel to prgmNameList and prgmNameList_ar: all three hold ten entries in
     * the same order, and an entry's index is the position that selectFrag switches on, so
     * reordering one array means reordering all three and the switch.
     */
    public static int[] prgmImages = {R.drawable.home, R.drawable.profile, R.drawable.smart_tag, R.drawable.scan_tag,
            R.drawable.featured_tag, R.drawable.top_tag, R.drawable.download, R.drawable.contact, R.drawable.more, R.drawable.logout};
    /**
     * English drawer labels, used when language is "en"; index 9 is the logout entry.
     */
    public static String[] prgmNameList = {"Home", "Profile  ", "Smart Tags/QR Code Custom", "Scan Tags/QR Code",
            "Posted Tags", "Top 10 Smart Tags", "Download QR Code", "Contact Us", "More", "Logout"};
    /**
     * Arabic drawer labels, used when language is "ar", in the same order as the English list.
     */
    public static String[] prgmNameList_ar = {"  الرئيسية ", "صفحتي الشخصية", "اختيار الأكواد","قارئ الكود", "انشر حسابك", "الأكثر مشاهده", "تحميل QR Code",
            "اتصل بنا", "المزيد", "خروج"};

    ActionBarDrawerToggle mDrawerToggle;
    private ProgressDialog pDialog;
    Toolbar toolbar;
    ImageView search;
    TextView title;
    /**
     * Set to the newest instance on every onCreate, so other classes can reach the current
     * activity through this static field.
     */
    public static Activity gotit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, otherwise
        // requestWindowFeature throws, so both window settings run ahead of super.onCreate and
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        arabicTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        englishTypeface = Typeface.createFromAsset(getAssets(), fontPath1);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Defaults to Arabic when no language has been saved.
        language = sharedpreferences.getString("lang", "ar");

        // The default locale and the resource configuration are replaced before setContentView, so
        // the inflated layout and its string resources resolve in the saved language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.start_page);
        // Defaults to "1"; only the "signinPage" start case reads it, to choose between two
        // profile fragments.
        regFlag = sharedpreferences.getString("regFlag", "1");
        gotit = this;
        search = (ImageView) findViewById(R.id.startNow_search);
        toolbar = (Toolbar) findViewById(R.id.startpage_toolbar);

        setSupportActionBar(toolbar);

        // The toolbar's own title is hidden; the screen title is shown in the separate TextView
        // looked up below instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.nav3);
        toolbar.setTitleTextColor(Color.WHITE);

        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerList = (ListView) findViewById(R.id.main_left_drawer);
        title = (TextView) findViewById(R.id.startpage_textView);
        if (language.equals("ar")) {
            title.setTypeface(arabicTypeface);
        } else if (language.equals("en")) {
            title.setTypeface(englishTypeface);
        }

        if (language.equals("en")) {
            drawerList.setAdapter(new Nav_Drw_CustomAdapter(this, prgmNameList, prgmImages));
        } else if (language.equals("ar")) {
            drawerList.setAdapter(new Nav_Drw_CustomAdapter(this, prgmNameList_ar, prgmImages));
        }

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Ties the toolbar's navigation icon to the drawer; opening the drawer also hides the soft
        // keyboard so it does not stay over the menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus is null when no view has focus, so the check avoids
                // dereferencing it and passes a null token instead.
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };

        drawerLayout.setDrawerListener(mDrawerToggle);

        // The launching intent must carry extras with a "fragSelect" string: missing extras or a
        // missing value throw NullPointerException here or at the switch, and a value matching no
        // case leaves the content frame and title as the layout defines them.
        startNowIntent = getIntent().getExtras().getString("fragSelect");
        switch (startNowIntent) {
            case "startnow":
                Fragment f1 = new StartNowFrag();
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f1).addToBackStack("start").commit();

                if (language.equals("en")) {
                    title.setText("START NOW");
                } else if (language.equals("ar")) {
                    title.setText("إبدأ الأن");
                }

                break;
            case "profilepic":
                Fragment f2 = new Profile_Fragment();
                // This case adds no back-stack entry, nor do "verificationPage", "map" or
                // "signinPage" with regFlag "1", so a first Back press after them finds an empty
                // stack and goes straight to the exit dialog.
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f2).commit();

                if (language.equals("en")) {
                    title.setText("Profile");
                } else if (language.equals("ar")) {
                    title.setText("صفحتي الشخصية");
                }

                break;
            case "verificationPage":
                Fragment f3 = new Profile_Fragment();
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f3).commit();

                if (language.equals("en")) {
                    title.setText("Profile");
                } else if (language.equals("ar")) {
                    title.setText("صفحتي الشخصية");
                }
                break;
            case "signinPage":
                // regFlag "1" opens Profile_Fragment with no back-stack entry; "0" opens
                // ProfileView_Fragment2 under "profile"; any other value opens nothing and leaves
                // the title unchanged.
                if (regFlag.equals("1")) {
                    Fragment f4 = new Profile_Fragment();
                    getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f4).commit();

                    if (language.equals("en")) {
                        title.setText("Profile");
                    } else if (language.equals("ar")) {
                        title.setText("صفحتي الشخصية");
                    }
                } else if (regFlag.equals("0")) {
                    Fragment f5 = new ProfileView_Fragment2();
                    getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f5).addToBackStack("profile").commit();

                    if (language.equals("en")) {
                        title.setText("Profile");
                    } else if (language.equals("ar")) {
                        title.setText("صفحتي الشخصية");
                    }
                }

                break;
            case "moreFrag":
                Fragment f5 = new More();
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f5).addToBackStack("more").commit();

                if (language.equals("en")) {
                    title.setText("More");
                } else if (language.equals("ar")) {
                    title.setText("المزيد");
                }
                break;
            case "dwnload":
                Fragment f6 = new DownloadQR();
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f6).addToBackStack("download").commit();

                if (language.equals("en")) {
                    title.setText("Download Qr Code");
                } else if (language.equals("ar")) {
                    title.setText("تحميل QR Code");
                }
                break;

            // The "map" case sets no title, so the title keeps whatever text it already had.
            case "map":
                Fragment f4 = new Profile_Fragment();
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f4).commit();
                break;
            case "customize_background":
                // Same result as "signinPage" with regFlag "0": ProfileView_Fragment2 under the
                // "profile" entry with the profile title.
                Fragment cust_bck =  new ProfileView_Fragment2();
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, cust_bck).
                        addToBackStack("profile").commit();
                if(language.equals("en")){
                    title.setText("Profile");
                }else if(language.equals("ar")){
                    title.setText("صفحتي الشخصية");
                }
                break;

            case "chngLng":

                // Also opens ProfileView_Fragment2 under "profile"; the title uses the language
                // value read at the start of onCreate.
                Fragment profileView =  new ProfileView_Fragment2();
                getFragmentManager().beginTransaction().replace(R.id.main_content_frame, profileView).addToBackStack("profile").commit();
                if(language.equals("en")){
                    title.setText("Profile");
                }else if(language.equals("ar")){
                    title.setText("صفحتي الشخصية");
                }
                break;
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isDrawerOpen checks the START edge while closeDrawer uses LEFT for English and
                // RIGHT for Arabic; the two branches differ only in which side they close, and
                // both then show Search under the "search" entry.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {

                    if (language.equals("en")) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        Fragment search = new Search();
                        FragmentManager fragmentManager2 = getFragmentManager();
                        fragmentManager2.beginTransaction().replace(R.id.main_content_frame, search).addToBackStack("search").commit();

                        if (language.equals("en")) {
                            title.setText("Search");
                        } else if (language.equals("ar")) {
                            title.setText("بحث");
                        }

                    } else if (language.equals("ar")) {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        Fragment search = new Search();
                        FragmentManager fragmentManager2 = getFragmentManager();
                        fragmentManager2.beginTransaction().replace(R.id.main_content_frame, search).addToBackStack("search").commit();

                        if (language.equals("en")) {
                            title.setText("Search");
                        } else if (language.equals("ar")) {
                            title.setText("بحث");
                        }
                    }
                } else {

                    // With the drawer closed, the same Search swap happens without closing
                    // anything.
                    Fragment search = new Search();
                    FragmentManager fragmentManager2 = getFragmentManager();
                    fragmentManager2.beginTransaction().replace(R.id.main_content_frame, search).addToBackStack("search").commit();

                    if (language.equals("en")) {
                        title.setText("Search");
                    } else if (language.equals("ar")) {
                        title.setText("بحث");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press: it is closed, using the same side choice as
        // the search button, and nothing else happens.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            if (language.equals("en")) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else if (language.equals("ar")) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        } else {
            int count = getFragmentManager().getBackStackEntryCount();
            FragmentManager fm = getFragmentManager();
            if (count > 0) {

                // Restore the title of the entry that becomes visible after popping
                int c = count - 2;
                // Worked example: entries [home, profile, search] give count 3 and c = 1, so the
                // "profile" title is set before "search" is popped. With one entry c is -1,
                // nothing is popped and the exit dialog appears instead, so Back never removes the
                // bottom entry.
                if (c >= 0) {
                    String ide = fm.getBackStackEntryAt(c).getName();
                    // The names matched here must equal those passed to addToBackStack; an
                    // unmatched name still pops but keeps the old title, and an entry with a null
                    // name would make this switch throw NullPointerException.
                    switch (ide) {

                        case "home":
                            if (language.equals("en")) {
                                title.setText("HOME");
                            } else if (language.equals("ar")) {
                                title.setText("الرئيسية");
                            }
                            // Every case except "scan" makes the toolbar visible again, because
                            // opening the scanner hides it.
                            toolbar.setVisibility(View.VISIBLE);
                            break;

                        case "profile":
                            if (language.equals("en")) {
                                title.setText("Profile");
                            } else if (language.equals("ar")) {
                                title.setText("صفحتي الشخصية");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;
                        case "start":
                            if (language.equals("en")) {
                                title.setText("START NOW");
                            } else if (language.equals("ar")) {
                                title.setText("إبدأ الأن");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;
                        case "featured":
                            if (language.equals("en")) {
                                title.setText("POSTED QR CODES");
                            } else if (language.equals("ar")) {
                                title.setText("انشر حسابك");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;
                        case "topten":
                            if (language.equals("en")) {
                                title.setText("TOP 10 SMART TAGS");
                            } else if (language.equals("ar")) {
                                title.setText("الأكثر مشاهده");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;
                        case "download":
                            if (language.equals("en")) {
                                title.setText("Download Qr Code");
                            } else if (language.equals("ar")) {
                                title.setText("تحميل QR Code");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;
                        case "contact":

                            if (language.equals("en")) {
                                title.setText("CONTACT US");
                            } else if (language.equals("ar")) {
                                title.setText("اتصل بنا");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;
                        case "more":

                            if (language.equals("en")) {
                                title.setText("More");

                            } else if (language.equals("ar")) {
                                title.setText("المزيد");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;
                        case "search":
                            if (language.equals("en")) {
                                title.setText("Search");

                            } else if (language.equals("ar")) {
                                title.setText("بحث");
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            break;

                        // Returning to a scanner entry hides the toolbar again, matching how
                        // selectFrag shows the scanner.
                        case "scan":
                            if (language.equals("en")) {
                                title.setText("Search");

                            } else if (language.equals("ar")) {
                                title.setText("بحث");
                            }
                            toolbar.setVisibility(View.GONE);
                            break;
                    }

                    // The pop is asynchronous and removes the current top entry; the title was
                    // already set from the entry that will be on top afterwards.
                    fm.popBackStack();
                } else {
                    // setCancelable(false) means only the two buttons close this dialog: the
                    // positive button finishes the activity and the negative one only dismisses
                    // the dialog.
                    if (language.equals("en")) {
                        drawerLayout.closeDrawer(drawerList);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (language.equals("ar")) {
                        drawerLayout.closeDrawer(drawerList);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("هل أنت متأكد أنك تريد الخروج؟").setCancelable(false).setPositiveButton("نعم فعلا",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            } else {

                // An empty back stack, as after the start cases that add no entry, leads to the
                // same exit confirmation in the current language.
                if (language.equals("en")) {
                    drawerLayout.closeDrawer(drawerList);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (language.equals("ar")) {
                    drawerLayout.closeDrawer(drawerList);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("هل أنت متأكد أنك تريد الخروج؟").setCancelable(false).setPositiveButton("نعم فعلا",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }
    @Override
    public void setTitle() {
        if (language.equals("en")) {
            title.setText("START NOW");
        } else if (language.equals("ar")) {
            title.setText("إبدأ الأن");
        }
    }

    @Override
    public void title() {
        if (language.equals("en")) {
            title.setText("START NOW");
        } else if (language.equals("ar")) {
            title.setText("إبدأ الأن");
        }
    }

    @Override
    public void setTitle2() {
        if (language.equals("en")) {
            title.setText("Download Qr Code");
        } else if (language.equals("ar")) {
            title.setText("تحميل QR Code");
        }
    }

    @Override
    public void setTtl() {
        if (language.equals("en")) {
            title.setText("CUSTOMIZE BACKGROUND");
        } else if (language.equals("ar")) {
            title.setText("تخصيص الخلفية");
        }

    }

    @Override
    public void Profile_title() {
        if (language.equals("en")) {
            title.setText("Profile");
        } else if (language.equals("ar")) {
            title.setText("صفحتي الشخصية");
        }
    }

    @Override
    public void changeContactUs() {
        if (language.equals("en")) {
            title.setText("CONTACT US");
        } else if (language.equals("ar")) {
            title.setText("اتصل بنا");
        }

    }

    @Override
    public void setTitle3() {
        if (language.equals("en")) {
            title.setText("MY FAVOURITES");
        } else if (language.equals("ar")) {
            title.setText("المفضلة");
        }
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the tapped row's position to selectFrag; the position equals the index into the
     * drawer label and icon arrays.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectFrag(position);
        }
    }

    /**
     * Positions follow the drawer arrays: 0 Home, 1 profile view, 2 StartNowFrag, 3 scanner, 4
     * Featured, 5 Top_Ten, 6 DownloadQR, 7 ContactUs, 8 More, 9 logout. Each fragment case
     * replaces the content frame under a named back-stack entry, sets the matching title, checks
     * the row, closes the drawer and sets the toolbar's visibility; other positions do nothing.
     */
    private void selectFrag(int position) {

        switch (position) {
            case 0:
                Fragment f0 = new Home();
                FragmentManager fragmentManager0 = getFragmentManager();
                if (language.equals("en")) {
                    title.setText("HOME");
                } else if (language.equals("ar")) {
                    title.setText("الرئيسية");
                }
                fragmentManager0.beginTransaction().replace(R.id.main_content_frame, f0).addToBackStack("home").commit();
                // Marks the tapped row as checked so the drawer shows the current selection; the
                // scanner's no-permission path skips this step.
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 1:
                Fragment f1 = new ProfileView_Fragment2();
                FragmentManager fragmentManager1 = getFragmentManager();
                if (language.equals("en")) {
                    title.setText("Profile");
                } else if (language.equals("ar")) {
                    title.setText("صفحتي الشخصية");
                }
                fragmentManager1.beginTransaction().replace(R.id.main_content_frame, f1).addToBackStack("profile").commit();
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 2:
                Fragment f2 = new StartNowFrag();
                FragmentManager fragmentManager2 = getFragmentManager();
                fragmentManager2.beginTransaction().replace(R.id.main_content_frame, f2).addToBackStack("start").commit();
                if (language.equals("en")) {
                    title.setText("START NOW");
                } else if (language.equals("ar")) {
                    title.setText("إبدأ الأن");
                }
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 3:
                // The "nav" flag is stored before the permission check so it is saved on both
                // paths; commit writes synchronously, so the value is stored before the scanner
                // fragment is created.
                editor = sharedpreferences.edit();
                editor.putString("scanner_flag", "nav");
                editor.commit();
                // Without camera permission, requestCameraPermission opens the scanner itself and
                // the break skips the code below.
                if (!isCameraAllowed()) {
                    requestCameraPermission();
                    break;
                }
                Fragment fscan = new QRCodeScanner2();
                FragmentManager fragmentManagerscanner = getFragmentManager();
                fragmentManagerscanner.beginTransaction().replace(R.id.main_content_frame, fscan).addToBackStack("scan").commit();
                // The scanner runs with the toolbar hidden; the other drawer items and most
                // back-stack names make it visible again.
                toolbar.setVisibility(View.GONE);
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                break;
            case 4:
                Fragment f3 = new Featured();
                FragmentManager fragmentManager3 = getFragmentManager();
                fragmentManager3.beginTransaction().replace(R.id.main_content_frame, f3).addToBackStack("featured").commit();
                if (language.equals("en")) {
                    title.setText("POSTED QR CODES");
                } else if (language.equals("ar")) {
                    title.setText("انشر حسابك");

                }
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 5:
                Fragment f4 = new Top_Ten();
                FragmentManager fragmentManager4 = getFragmentManager();
                fragmentManager4.beginTransaction().replace(R.id.main_content_frame, f4).addToBackStack("topten").commit();
                if (language.equals("en")) {
                    title.setText("TOP 10 SMART TAGS");
                } else if (language.equals("ar")) {
                    title.setText("الأكثر مشاهده");

                }
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 6:
                Fragment f6 = new DownloadQR();
                FragmentManager fragmentManager6 = getFragmentManager();
                fragmentManager6.beginTransaction().replace(R.id.main_content_frame, f6).addToBackStack("download").commit();
                if (language.equals("en")) {
                    title.setText("Download Qr Code");

                } else if (language.equals("ar")) {
                    title.setText("تحميل QR Code");

                }
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 7:
                Fragment f8 = new ContactUs();
                FragmentManager fragmentManager8 = getFragmentManager();
                fragmentManager8.beginTransaction().replace(R.id.main_content_frame, f8).addToBackStack("contact").commit();
                if (language.equals("en")) {
                    title.setText("CONTACT US");

                } else if (language.equals("ar")) {
                    title.setText("اتصل بنا");

                }
                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 8:
                Fragment f5 = new More();
                FragmentManager fragmentManager5 = getFragmentManager();
                fragmentManager5.beginTransaction().replace(R.id.main_content_frame, f5).addToBackStack("more").commit();

                if (language.equals("en")) {
                    title.setText("More");

                } else if (language.equals("ar")) {
                    title.setText("المزيد");
                }

                drawerList.setItemChecked(position, true);
                drawerLayout.closeDrawer(drawerList);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 9:
                // Logout path: the drawer closes, a cancelable progress dialog appears, and a
                // background thread finishes the logout after a delay.
                drawerLayout.closeDrawer(drawerList);
                pDialog = new ProgressDialog(this);
                if (language.equals("en")) {
                    pDialog.setMessage("Please Wait....");

                } else if (language.equals("ar")) {
                    pDialog.setMessage("أرجو الإنتظار....");

                }
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
                // Log out after a short wait and return to the sign-in page
                Thread t = new Thread() {
                    public void run() {
                        try {
                            // Waits five seconds; the finally block runs whether or not the sleep
                            // is interrupted, so the logout steps below always follow.
                            sleep(5000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            pDialog.dismiss();

                            // Clears the login flag, the purchase status and both country values
                            // in one commit, then ends this screen and opens SigninPage.
                            editor.putBoolean("logged", false);
                            editor.putString("purchase_status", "0");
                            editor.putString("country_id", "");
                            editor.putInt("_cntry", 0);
                            editor.commit();
                            finish();
                            startActivity(new Intent(StartNow.this, SigninPage.class));
                        }
                    }
                };

                t.start();
                break;
        }
    }

    /**
     * Has the public void (View) form that a layout onClick attribute requires; the body does
     * nothing.
     */
    public void preventclicks(View view){

    }

    /**
     * checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so any result other
     * than granted counts as not allowed.
     */
    private boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 23);
        // requestPermissions returns at once and the user's answer arrives later through the
        // activity's permission callback, so the scanner fragment is committed here under "scan"
        // without waiting for that answer.
        Fragment fscan = new QRCodeScanner2();
        FragmentManager fragmentManagerscanner = getFragmentManager();
        fragmentManagerscanner.beginTransaction().replace(R.id.main_content_frame, fscan).addToBackStack("scan").commit();
        toolbar.setVisibility(View.GONE);
        drawerLayout.closeDrawer(drawerList);
    }
}
