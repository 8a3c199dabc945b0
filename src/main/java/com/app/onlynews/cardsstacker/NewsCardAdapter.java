/*
 * Builds one card of a swipeable news stack: it inflates the card layout, fills the image, title,
 * shortened description and source from the values given to the constructor, and wires buttons
 * that open the article, report it or share it. Sharing runs through ShareTask, which downloads
 * the article image in the background, stamps the title on it and scales it. Then, on the main
 * thread, it saves the image to the external cache and sends it with a text summary. The target is
 * either a fixed messaging component or the first activity that can take the send intent. The
 * constructor's values stay in fields and are read again on each getView call.
 */
package com.app.onlynews.cardsstacker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Holds the data of one news item; getView takes no position, so each instance draws the card for
 * the values it was built with.
 */
public class NewsCardAdapter extends CardStackAdapter {
    private String imageurl;
    private String title;
    private String discription;
    /**
     * Article address that the read-more button hands to the web view.
     */
    private String readmore;
    /**
     * Full news entity; sharing and reporting read it rather than the separate string fields, so
     * the shared image comes from its image URL and not from imageurl.
     */
    private News news;
    private String sourcename;

    public NewsCardAdapter(Context context, String url, String title, String discription, String readmore, String sourcename ,int ImageFitSize,News news) {
        super(context);
        this.imageurl=url;
        this.title=title;
        this.discription=discription;
        this.readmore=readmore;
        this.sourcename=sourcename;
        this.news=news;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call and the passed convertView is never reused, so
        // each call also builds a new holder and new listeners.
        convertView = View.inflate(context, R.layout.item_imagecard, null);

        ImageView imageview = (ImageView) ViewFinder.find(convertView, R.id.image);
        TextView title = (TextView) ViewFinder.find(convertView, R.id.title);
        TextView discription = (TextView) ViewFinder.find(convertView, R.id.discription);
        TextView sourcename = (TextView) ViewFinder.find(convertView, R.id.sourcename);

        TextView readmore = (TextView) ViewFinder.find(convertView, R.id.readmore);
        TextView share = (TextView) ViewFinder.find(convertView, R.id.share);

        ImageView shareimage = (ImageView) ViewFinder.find(convertView, R.id.shareimage);
        ImageView whatsappshare = (ImageView) ViewFinder.find(convertView, R.id.whatsappshare);
        ImageView report = (ImageView) ViewFinder.find(convertView, R.id.report);


        ImageView left = (ImageView) ViewFinder.find(convertView, R.id.left);
        ImageView right = (ImageView) ViewFinder.find(convertView, R.id.right);
        ImageView up = (ImageView) ViewFinder.find(convertView, R.id.up);
        ImageView down = (ImageView) ViewFinder.find(convertView, R.id.down);

        // The holder keeps only the four arrow images and is stored as the view's tag, so they can
        // be reached from the returned view through getTag.
        ViewHolder holder = new ViewHolder();


        holder.leftArrow = left;
        holder.rightArrow = right;
        holder.upArrow = up;
        holder.downArrow = down;

        convertView.setTag(holder);
        // Glide loads the card image asynchronously, shows the placeholder until it arrives, crops
        // it to fill the view and caches both source and transformed data on disk.
        Glide.with(context)
                .load(imageurl)
                .placeholder(R.drawable.img_dft)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);

        title.setText(this.title);

        // A description longer than 250 characters is cut to its first 245 plus an ellipsis, so
        // 300 characters become 248. The field itself is overwritten, so later calls see the
        // 248-character text and skip this step.
        if(this.discription!=null && this.discription.length()>250){
            this.discription=this.discription.substring(0,245);
            this.discription=this.discription+"...";
        }

        discription.setText(this.discription);
        // A null source name is shown as an empty string.
        if(this.sourcename!=null){
            sourcename.setText(this.sourcename);
        }else{
            sourcename.setText("");
        }





        readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, NewsWebViewActivity.class);
                i.putExtra("url", NewsCardAdapter.this.readmore);
                context.startActivity(i);
            }
        });

        // Both plain share controls queue the same share; the task gets a ShareNews wrapper
        // holding the news, and any exception while starting it is swallowed.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ShareNews shareNews = new ShareNews();

                    ShareTask shareTask = new ShareTask();
                    shareNews.setNews(news);
                    shareTask.execute(shareNews);

                }catch(Exception e){}
            }
        });



        shareimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        ShareNews shareNews = new ShareNews();

                        ShareTask shareTask = new ShareTask();
                        shareNews.setNews(news);
                        shareTask.execute(shareNews);

                }catch(Exception e){}
            }
        });


        whatsappshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        ShareNews shareNews = new ShareNews();
                        // This flag makes onPostExecute send directly to the fixed messaging
                        // component instead of looking through the resolved activities.
                        shareNews.setIswatsapp(true);
                        ShareTask shareTask = new ShareTask();
                        shareNews.setNews(news);
                        shareTask.execute(shareNews);
                    }catch(Exception e){}
            }
        });


       report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If looking up the current user throws or returns null, the report is sent with
                // reporter id 0.
                User u=null;
                try {
                    u=AppUtils.getCurrentUser(context);
                }catch (Exception e){
                    e.printStackTrace();
                }


                int userid=0;
                if(u!=null){
                    userid=u.getId();
                }


                // The report screen receives the content type, the reporter id and the news id as
                // extras.
                Intent i=new Intent(context, ReportContentActivity.class);
                i.putExtra("type","news");
                i.putExtra("reporteruserid",userid);
                i.putExtra("reportidbytype",news.getId());
                context.startActivity(i);

            }
        });



        return convertView;
    }




    /**
     * Holds the four arrow images of a card; it is filled in getView and attached as the view's
     * tag.
     */
    public static class ViewHolder {

        ImageView leftArrow;
        ImageView rightArrow;
        ImageView upArrow;
        ImageView downArrow;
    }

    /**
     * Each click creates and executes a new task. doInBackground does the network work off the
     * main thread, and onPostExecute writes the file and starts the share activity on the main
     * thread.
     */
    class ShareTask extends AsyncTask<ShareNews,Void,ShareNews> {


        /**
         * Returns a new ShareNews carrying the news, the flag and the final bitmap, or null when
         * the download throws IOException or its answer is no image.
         */
        private ShareNews prepareShare(ShareNews sn) {
            try {
                // The image is fetched from the news entity's image URL, not from the adapter's
                // imageurl field.
                URL url = new URL(sn.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                Bitmap bmImg = BitmapFactory.decodeStream(input);
                if (bmImg == null) {
                    return null;
                }




                // The title is drawn on a copy of the image at x 3 and baseline y 4 with text size
                // 200. The result is then scaled so its longer side is 500 pixels.
                Bitmap titledBitmap= drawText(bmImg,sn.getNews().getTitle(),  new Point(3, 4), 0,200, true);

                Bitmap resizedBitmap=resizeBitmap(titledBitmap,500);

                // A new wrapper carries the original news and flag together with the scaled
                // bitmap, so the input wrapper is left untouched.
                ShareNews news=new ShareNews();

                news.setNews(sn.getNews());
                news.setIswatsapp(sn.isIswatsapp());
                news.setBitmap(resizedBitmap);
                return news;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected ShareNews doInBackground(ShareNews... sn) {

            // Only the first argument is used; every execute call in this class passes exactly
            // one.
            return prepareShare(sn[0]);

        }






        @Override
        protected void onPostExecute(ShareNews sn) {


            // The file name is fixed, so each share overwrites the previous image in the external
            // cache directory.
            File file = new File(context.getExternalCacheDir(), "news_image.png");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // If prepareShare returned null, this dereference throws inside the try, the catch
                // only prints the trace, and no share starts.
                sn.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Makes the file readable by everyone, not only by its owner.
                file.setReadable(true, false);



                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



                // The text holds the title, description, article URL and an install line, each
                // followed by a blank line.
                String ShareSub = "\n\n"+sn.getNews().getTitle()+"\n\n";
                ShareSub += sn.getNews().getDescription()+"\n\n";

                ShareSub += sn.getNews().getUrl()+"\n\n";

                ShareSub += "Install OnlyNews App for latest news - http://app-download.example/getapp.html"+"\n\n";

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, ShareSub);


                // The cached file is passed through the FileProvider authority, so the receiving
                // app gets a content URI instead of a file path.
                Uri imageUri = FileProvider.getUriForFile(context, "com.app.newsbook.provider", file);

                shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);

                shareIntent.setType("text/plain");

                // With the direct flag the component is set explicitly; if that app is not
                // installed, startActivity throws ActivityNotFoundException, which the outer catch
                // prints.
                if(sn.isIswatsapp()){

                    ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    shareIntent.addCategory("android.intent.category.LAUNCHER");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(comp);
                    context.startActivity(shareIntent);

                }else{

                    // queryIntentActivities lists the activities able to handle the send intent;
                    // with an empty list the loop does not run and nothing starts.
                    PackageManager packageManager=context.getPackageManager();
                    List<ResolveInfo>resolvedInfoList=packageManager.queryIntentActivities(shareIntent, 0);
                    // Only the first resolved activity is looked at; every branch ends the loop.
                    for (ResolveInfo resolveInfo: resolvedInfoList) {

                        // The four named matches each pin the intent to the matched activity's own
                        // package and class, so it opens without a chooser. They differ only in
                        // how the class name is tested: exact name, prefix or substring.
                        if ("com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name )) {
                            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
                            ComponentName name = new ComponentName(app.packageName, resolveInfo.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(name);

                            context.startActivity(shareIntent);

                            break;

                        } else if (resolveInfo.activityInfo.name.startsWith("com.facebook.katana")) {

                            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
                            ComponentName name = new ComponentName(app.packageName, resolveInfo.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(name);

                            context.startActivity(shareIntent);
                            break;
                        }else if (resolveInfo.activityInfo.name.contains("android.gm")) {
                            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
                            ComponentName name = new ComponentName(app.packageName, resolveInfo.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(name);

                            context.startActivity(shareIntent);

                            break;
                        }else if (resolveInfo.activityInfo.name.contains("com.whatsapp")) {
                            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
                            ComponentName name = new ComponentName(app.packageName, resolveInfo.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(name);

                            context.startActivity(shareIntent);

                            break;
                        }else{
                            // Any other first match wraps the intent in a system chooser titled
                            // Choose and Share, so the user picks the target.
                            shareIntent = Intent.createChooser(shareIntent, "Choose and Share");

                            context.startActivity(shareIntent);

                            break;


                        }

                    }

                }



            } catch (Exception e) {
                // Failures while writing the file or starting the activity only print a trace; the
                // user sees no error.
                e.printStackTrace();
            }





        }

        /**
         * Copies the bitmap onto a new one of the same size and config, then draws the text on it
         * as one line with the given size and underline. The color argument sets only the paint's
         * alpha over a fixed green, and the source bitmap is left unchanged.
         */
        public Bitmap drawText(Bitmap bitmap,  String textToDraw, Point position, int color, int textSize, boolean drawUnderline) {

            Bitmap temp_bitmap=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig());

            Canvas canvas = new Canvas(temp_bitmap);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setAlpha(color);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setUnderlineText(drawUnderline);
            canvas.drawText(textToDraw, position.x, position.y, paint);
            return temp_bitmap;
        }
    }

    /**
     * Scales src so its longer side equals max while keeping the aspect ratio. For 1000x500 the
     * ratio is 2 and the factor is 500/2 = 250, giving 500x250; for 400x800 the ratio is 0.5 and
     * the factor is 250, giving 250x500; a square takes the else branch and becomes max by max.
     */
    public Bitmap resizeBitmap(Bitmap src, int max) {
        float factor;

        final float currentRatio = (float) src.getWidth() / src.getHeight();

        if (currentRatio > 1)
            factor = max / currentRatio;
        else
            factor = max * currentRatio;

        return Bitmap.createScaledBitmap(src, (int) (currentRatio > 1 ? max : factor), (int) (currentRatio > 1 ? factor : max), true);
    }
}
