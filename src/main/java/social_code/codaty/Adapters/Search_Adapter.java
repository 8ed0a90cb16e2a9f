/*
 * Binds a list of Top_Ten_POJO items into rows that each show a QR image and a name. Each row can
 * open, share or save its code. The constructor reads the language and stored name from the
 * "MyPrefs" preferences once and picks the row font, which HeaderHolder applies to each row it
 * creates. Tapping the QR image opens the row's language-specific link. The share and download
 * buttons both fetch the QR image with AQuery into a file on external storage. When the callback
 * returns a file, share passes its path to Share_Class, while download runs a media scan and shows
 * a toast.
 */
package social_code.codaty.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Random;

import social_code.codaty.POJO.Top_Ten_POJO;
import social_code.codaty.R;
import social_code.codaty.Share_Class;

public class Search_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Top_Ten_POJO> allItem;
    private LayoutInflater inflater;
    String url;
    private ProgressDialog prgDialog;
    String fontPath = "fonts/DroidKufi-Regular.ttf";
    String fontPath1 = "fonts/Roboto-Black.ttf";
    Typeface tf;
    /**
     * The stored "name" preference, used as the prefix of every downloaded file name; it is empty
     * when no name was ever saved.
     */
    String Ename;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences.Editor editor;
    /**
     * Read once at construction, so later changes to "lang" do not reach an adapter that is
     * already built.
     */
    String language;
    private AQuery aQuery;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public Search_Adapter(Context context, List<Top_Ten_POJO> allItemList) {
        this.allItem = allItemList;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Images with no URI show the launcher icon, while the loading drawable appears both
        // during a load and after a failure. resetViewBeforeLoading clears a recycled row's
        // previous QR before the new one arrives.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.loading)
                .showImageOnLoading(R.drawable.loading)
                .build();
        inflater = LayoutInflater.from(this.context);
        aQuery = new AQuery(this.context);
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        language = sharedpreferences.getString("lang", "en");
        Ename = sharedpreferences.getString("name", "");
        // Only "ar" and "en" pick a font; any other stored language leaves tf null.
        if (language.equals("ar")) {
            tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        } else if (language.equals("en")) {
            tf = Typeface.createFromAsset(context.getAssets(), fontPath1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses this one layout, whatever the viewType, since getItemViewType is not
        // overridden here.
        View view = inflater.inflate(R.layout.search_child2, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever returns a HeaderHolder.
        final HeaderHolder itemHolder = (HeaderHolder) holder;
        String name_value_ar = allItem.get(position).getName_ar();
        String name_value = allItem.get(position).getName();
        if (language.equals("en")) {
            url = allItem.get(position).getLink();
        } else if (language.equals("ar")) {
            url = allItem.get(position).getLink_ar();
        }
        // Keep this row's link; the field is overwritten when other rows are bound
        final String itemUrl = url;
        imageLoader.displayImage(allItem.get(position).getQrLink(), itemHolder.qrcode, options);
        itemHolder.qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(itemUrl));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        itemHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is captured at bind time, so the tap reads the item at that index from
                // the list as it is when tapped.
                String url = allItem.get(position).getQrLink();
                Random r = new Random();
                // nextInt(1001) yields 0 to 1000, so num ranges from 10000 to 11000. With an empty
                // Ename and num 10420 the path is QrCodes/Shared/10420.jpg. Two taps can draw the
                // same number and so target the same path.
                int num = r.nextInt(1001) + 10000;
                final String imgName = "QrCodes" + "/" + "Shared" + "/" + Ename + num + ".jpg";

                File ext = Environment.getExternalStorageDirectory();
                final File target = new File(ext, imgName);
                // The Share_Class activity is started only from the callback, after the download
                // has finished writing target, so it never receives the path of an unwritten file.
                aQuery.progress(prgDialog).download(url, target, new AjaxCallback<File>() {
                    public void callback(String url, File file, AjaxStatus status) {

                        super.callback(url, file, status);
                        // A null file means the download failed; in that case share does nothing
                        // and shows no message.
                        if (file != null) {
                            Intent in1 = new Intent(context, Share_Class.class);
                            in1.putExtra("imagePath", String.valueOf(target));
                            // Unlike the bind step, every non-English language here sends the
                            // Arabic link.
                            if (language.equals("en")) {
                                in1.putExtra("tag_url", allItem.get(position).getLink());
                            } else {
                                in1.putExtra("tag_url", allItem.get(position).getLink_ar());
                            }
                            System.out.println("GDSJSDGJSDJHS::::" + String.valueOf(target));
                            in1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in1);
                        }

                    }
                });

            }
        });

        itemHolder.downld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = allItem.get(position).getQrLink();
                Random r = new Random();
                int num = r.nextInt(1001) + 10000;
                // Saved copies go to a Codaty Codes folder, separate from shared ones, with the
                // same random naming.
                final String imgName = "QrCodes" + "/" + "Codaty Codes" + "/" + Ename + num + ".jpg";

                File ext = Environment.getExternalStorageDirectory();
                final File target = new File(ext, imgName);
                aQuery.progress(prgDialog).download(url, target, new AjaxCallback<File>() {
                    public void callback(String url, File file, AjaxStatus status) {

                        super.callback(url, file, status);
                        if (file != null) {
                            final Uri uri = Uri.parse(String.valueOf(target));
                            System.out.println("Test_Uri::::::::" + uri);

                            // The saved file is scanned; the result is only logged.
                            MediaScannerConnection.scanFile(context,
                                    new String[]{target.toString()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });

                            // The toast shows the path relative to external storage. For an empty
                            // name and num 10500 it reads SD Card/QrCodes/Codaty Codes/10500.jpg.
                            // Languages other than "en" and "ar" get no toast, on success or on
                            // failure.
                            if (language.equals("en")) {
                                Toast.makeText(context, "Image saved at SD Card/" + imgName, Toast.LENGTH_LONG).show();
                            } else if (language.equals("ar")) {
                                Toast.makeText(context, "الصورة المحفوظة في SD Card/" + imgName, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (language.equals("en")) {
                                Toast.makeText(context, "Failed to save Image!!!", Toast.LENGTH_LONG).show();
                            } else if (language.equals("ar")) {
                                Toast.makeText(context, "فشل في حفظ الصورة", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });

        if (language.equals("en")) {
            // The literal text "null" counts as no name and clears the label, so a recycled row
            // does not keep the previous row's name.
            if (name_value.equals("null")) {
                itemHolder.name.setText("");
            } else {
                itemHolder.name.setText(allItem.get(position).getName());
            }
        } else if (language.equals("ar")) {
            if (name_value.equals("null")) {
                itemHolder.name.setText("");
            } else {
                itemHolder.name.setText(allItem.get(position).getName());
            }
        }

    }

    /**
     * An inner class, so it reads the adapter's tf; the font is set once per holder when it is
     * created, not on each bind.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView qrcode;
        TextView name;
        ImageView downld;
        ImageView share;

        public HeaderHolder(View v) {
            super(v);
            qrcode = (ImageView) v.findViewById(R.id.search_child_imageView);
            share= (ImageView) v.findViewById(R.id.search_share);
            downld = (ImageView)v.findViewById(R.id.search_download);
            name = (TextView) v.findViewById(R.id.top10_child_textView);
            name.setTypeface(tf);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list live, so the caller must notify the adapter after changing it.
        return allItem.size();
    }

}
