/*
 * Shows a user's saved QR codes in a RecyclerView and wires four actions per row: a featured
 * badge, saving the image to external storage, sharing it, and deleting it on the server. The
 * constructor reads language, display name and user id from the "MyPrefs" preferences and applies
 * the language as the default locale. Download and share fetch each row's QR image URL through
 * AQuery into a randomly named file. Delete asks for confirmation, then deleteQrCode removes the
 * item from the shared list only once the server reports success. Text and badges are chosen for
 * "en" or "ar" only.
 */
package social_code.codaty.Adapters;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import social_code.codaty.Application.QRCodeApp;
import social_code.codaty.Fragments.Featured;
import social_code.codaty.JSON.WebRequest;
import social_code.codaty.POJO.Download_Pojo;
import social_code.codaty.R;
import social_code.codaty.Share_Class;
import social_code.codaty.Utils.Utility;

public class Download_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;
    private List<Download_Pojo> allItem;
    private LayoutInflater inflater;
    Bitmap bmp;
    private ProgressDialog prgDialog;
    boolean result;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private AQuery aQuery;
    FragmentManager fm;
    Fragment f;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String language;
    /**
     * Set by the delete click just before the confirmation dialog opens; deleteQrCode reads it
     * when constructed to pick which item to delete.
     */
    int pos;
    String userId;
    String Ename;

    /**
     * allItem is kept by reference, so the removal made after a successful delete also changes the
     * caller's list.
     */
    public Download_Adapter(Context context, List<Download_Pojo> allItem, FragmentManager fragmentManager)
    {
        this.context = context;
        this.allItem = allItem;
        fm=fragmentManager;

        // Check Permissions Now
        result = Utility.checkPermission(context);


        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.loading)
                .showImageOnLoading(R.drawable.loading).build();

        inflater = LayoutInflater.from(context);
        aQuery=new AQuery(context);
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // A missing "lang" falls back to "en". Locale.setDefault below changes the default locale
        // for the whole process, and updateConfiguration makes this context's later resource
        // lookups use that language.
        language = sharedpreferences.getString("lang","en");
        Ename = sharedpreferences.getString("name","");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        // Sent as the userid parameter of every delete request that deleteQrCode builds.
        userId = sharedpreferences.getString("userId","75");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.download_qr_child, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvholder, final int position)
    {
        // The cast holds because onCreateViewHolder creates only HeaderHolder instances, for a
        // single view type.
        HeaderHolder holder = ((HeaderHolder) rvholder);
        imageLoader.displayImage(allItem.get(position).getQr(), holder.qrcode, options);
        String fea = allItem.get(position).getFeatured();

        // The featured flag is a string. "1" shows the featured badge, and "0" shows the
        // unfeatured one, which opens the Featured screen when tapped. Any other value leaves the
        // badge image and listener as the recycled view last had them.
        if(fea.equals("1"))
        {
            if(language.equals("en"))
            {
                holder.featured.setImageResource(R.drawable.f);
            }
            else if(language.equals("ar"))
            holder.featured.setImageResource(R.drawable.f_ar);
            // Clearing the listener matters because holders are recycled: a view last bound to an
            // unfeatured row would otherwise still open the Featured screen.
            holder.featured.setOnClickListener(null);
        }
        else if(fea.equals("0"))
        {
            if(language.equals("en"))
            {
                holder.featured.setImageResource(R.drawable.unf);
            }
            else if(language.equals("ar"))
            holder.featured.setImageResource(R.drawable.unf_ar);

            holder.featured.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment f3 = new Featured();
                    // Replaces whatever fills main_content_frame and adds the swap to the back
                    // stack under "featured", so Back returns to this list.
                    fm.beginTransaction().replace(R.id.main_content_frame, f3).addToBackStack("featured").commit();
                }
            });

        }

        holder.dwnldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Listeners read allItem with the position captured at bind time. After a
                // deletion, notifyItemRangeChanged rebinds the following rows so their captured
                // positions match the shortened list.
                String url = allItem.get(position).getQr();

                Random rand = new Random();
                // nextInt(1001) yields 0..1000, so the suffix lies in 10000..11000. For example, a
                // draw of 42 gives 10042 and the file QrCodes/Codaty Codes/<name>10042.jpg under
                // external storage.
                int  mynum = rand.nextInt(1000+1) + 10000;

                final String imgName = "QrCodes/"+"Codaty Codes"+"/"+Ename+mynum+".jpg";
                File ext = Environment.getExternalStorageDirectory();
                final File target = new File(ext,imgName);
                // AQuery downloads the URL into target and then calls back with the saved file, or
                // with null when the download failed.
                aQuery.progress(prgDialog).download(url, target, new AjaxCallback<File>() {
                    public void callback(String url, final File file, AjaxStatus status)
                    {


                        super.callback(url, file, status);
                        if (file != null) {
                            final Uri uri = Uri.parse(target.toString());

                            System.out.println("Test_Uri::::::::"+uri+"\n"+ Environment.getExternalStorageDirectory().toString());

                            try {
                                // Asks the media scanner to index the new JPEG so it shows up in
                                // gallery apps. Any exception here is ignored, so the success
                                // toast still appears.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(file));
                                context.sendBroadcast(intent);
                            }
                            catch (Exception ex)
                            {

                            }

                            if(language.equals("en"))
                                Toast.makeText(context, "Image saved at SD Card/"+imgName, Toast.LENGTH_LONG).show();
                            else if(language.equals("ar"))
                                Toast.makeText(context, "الصورة المحفوظة في SD Card/"+imgName, Toast.LENGTH_LONG).show();

                        } else {
                            if(language.equals("en"))
                                Toast.makeText(context, "Failed to save Image!!!", Toast.LENGTH_LONG).show();
                            else if(language.equals("ar"))
                                Toast.makeText(context, "فشل في حفظ الصورة", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });



        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recorded now and read when the Yes button constructs deleteQrCode.
                pos=position;

                if(language.equals("en"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you want to delete this Qr code?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The task resolves its item from pos at construction, then
                                    // performs the request off the main thread.
                                    new deleteQrCode().execute();

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else if(language.equals("ar"))
                {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("هل تريد حذف الكود ؟")
                            .setCancelable(false)
                            .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    new deleteQrCode().execute();

                                }
                            })
                            .setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        });

        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String url = allItem.get(position).getQr();

                Random rand = new Random();
                int  mynum = rand.nextInt(1000+1) + 10000;

                // Same naming scheme as download, but the file goes into a "Shared" folder.
                String imgName = "QrCodes/"+"Shared"+"/"+Ename+mynum+".jpg";
                File ext = Environment.getExternalStorageDirectory();
                final File target = new File(ext,imgName);
                aQuery.progress(prgDialog).download(url, target, new AjaxCallback<File>() {
                    public void callback(String url, final File file, AjaxStatus status)
                    {


                        super.callback(url, file, status);
                        if (file != null) {
                            // The shared file's path and the row's tag URL go to Share_Class as
                            // extras. Any language other than "en" gets the Arabic tag URL, unlike
                            // the toasts, which handle only "en" and "ar".
                            Intent in1 = new Intent(context,Share_Class.class);
                            in1.putExtra("imagePath", target.toString());

                            if(language.equals("en"))
                            {
                                in1.putExtra("tag_url",allItem.get(position).getTag_url());
                            }
                            else
                            {
                                in1.putExtra("tag_url",allItem.get(position).getTag_url_ar());
                            }
                            System.out.println("GDSJSDGJSDJHS::::"+String.valueOf(target));
                            System.out.println("File_GDSJSDGJSDJHS::::"+file);
                            // Needed because context need not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            in1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in1);
                        } else {
                            if(language.equals("en"))
                            Toast.makeText(context, "Failed to save Image!!!"+file, Toast.LENGTH_LONG).show();
                            else if(language.equals("ar"))
                                Toast.makeText(context, "فشل في حفظ الصورة", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        return allItem.size();
    }

    /**
     * Caches the row's five ImageViews so that binding does not repeat findViewById.
     */
    class HeaderHolder extends RecyclerView.ViewHolder
    {
        ImageView qrcode, dwnldBtn, delete, shareBtn, featured;

        public HeaderHolder(View v)
        {
            super(v);

            qrcode = (ImageView) v.findViewById(R.id.dwonloadQr_child_imageView);
            dwnldBtn = (ImageView) v.findViewById(R.id.dwonloadQr_child_dwnldButton);
            delete = (ImageView) v.findViewById(R.id.dwonloadQr_child_deleteButton);
            featured = (ImageView) v.findViewById(R.id.dwonloadQr_child_ftrdButton);
            shareBtn = (ImageView) v.findViewById(R.id.dwonloadQr_child_shareBtn);

        }
    }


    /**
     * Sends the delete request for one saved QR code and, on success, removes it from the list and
     * the RecyclerView.
     */
    private class deleteQrCode extends AsyncTask<String,String,String>
    {
        String result;
        /**
         * Field initializers run when the task is created, so item and url are fixed to the row
         * that was selected when Yes was tapped.
         */
        Download_Pojo item = allItem.get(pos);
        String url = "http://qrservice.example/api/delete-qr.php?userid="+userId+"&qr_id="+item.getQr_id();

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Any request exception is swallowed, leaving result null. onPostExecute then
                // fails to parse it and shows the not-deleted message.
                result = WebRequest.getData(url);
            }
            catch (Exception e)
            { }

            return result;
        }

        @Override
        protected void onPostExecute(String s)
        {
            try
            {

                // The reply is expected to be a JSON array whose first object has a "msg" string.
                // "1" means deleted, "0" means not deleted, and any other value shows nothing.
                JSONArray jArr = new JSONArray(s);
                JSONObject jObj = jArr.getJSONObject(0);

                String msg = jObj.getString("msg");
                // Looks the item up again instead of trusting pos, because earlier removals may
                // have shifted its index since the task was created. If the item is already gone,
                // indexOf gives -1, remove throws, and the catch shows the not-deleted message.
                int pos = allItem.indexOf(item);

                if(msg.equals("1"))
                {
                    allItem.remove(pos);
                    notifyItemRemoved(pos);
                    // Rebinds the rows from pos to the end so their listeners capture the shifted
                    // positions; notifyItemRemoved alone would leave them holding outdated
                    // indexes.
                    notifyItemRangeChanged(pos, allItem.size());
                    if(language.equals("en"))
                        QRCodeApp.showAToast("Qr code Deleted Successfully!!!");
                    else if(language.equals("ar"))
                    QRCodeApp.showAToast("تم حذف الكود بنجاح ");


                }
                else if(msg.equals("0"))
                {
                    showNotDeleted();

                }
            }
            catch (Exception e)
            {
                showNotDeleted();
            }
            System.out.println("BDJBSDJBD::"+s);
        }

        private void showNotDeleted()
        {
            if(language.equals("en"))
                QRCodeApp.showAToast("Qr Code not Deleted!!!");
            else if(language.equals("ar"))
            QRCodeApp.showAToast("عدم حذف رمز ريال قطري!!!");
        }
    }
}
