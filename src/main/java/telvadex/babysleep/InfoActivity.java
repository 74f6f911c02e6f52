/*
 * Runs the info screen: four icons share or rate the app, a text view starts a feedback email, and
 * a switch toggles an inverted colour scheme. Each action is handed to other apps through intents,
 * and an analytics event goes to AppController after the action method returns. The lifecycle
 * callbacks share the flag MainActivity.isAppGoBackground with 200 ms delayed checks, so a
 * notification is raised only if nothing has cleared the flag by the time the check runs. The
 * colour mode lives in GlobalVariable.mod_COLOR, which the switch writes and ChangeModColor reads
 * to restyle the views. The feedback, email and Twitter paths each rewrite the same launcher PNG
 * in the public Pictures directory before attaching it.
 */
package telvadex.babysleep;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.models.GlobalVariable;
import app.utils.CheckInternet;
import app.utils.DecodeIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class InfoActivity extends Activity {
    TextView title;

    ImageView shareEmail;
    ImageView shareFb;
    ImageView shareTwitter;
    ImageView rateApp;

    /**
     * Package name read in onCreate; every store link and share text below is built by appending
     * it, so it must be set before any click handler can run.
     */
    String packet_name;
    /**
     * Root, content panel, toolbar and bottom strip that ChangeModColor restyles; they are looked
     * up in onCreate before the first ChangeModColor call, which dereferences them.
     */
    View bg, bgContent, toolbarBg, bgBottom;

    @Override
    protected void onResume() {
        super.onResume();
        // xoa handler activity cu
        NotifyActivityHandler.h
                .removeCallbacks(NotifyActivityHandler.threadGiaodienCountdown);
        // Queued runs of threadGiaodienCountdown are dropped and any notification is cleared
        // through MainActivity.cancelNotification, so returning to this screen leaves neither
        // behind.
        MainActivity.cancelNotification(getApplicationContext());
        // Câp nhâp trang thai ung dung
        MainActivity.isAppGoBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Câp nhâp trang thai ung dung
        MainActivity.isAppGoBackground = true;

        // The check runs 200 ms later on this thread's looper. If the flag has been set back to
        // false in that window, for example by onResume here, no notification is created and
        // resumeFromBackground is left unchanged.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (MainActivity.isAppGoBackground) {
                    MainActivity.createNotification();
                    GlobalVariable.resumeFromBackground = true;
                }
            }
        }, 200);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runnable is queued before onPause posts its own delayed check, so with equal 200 ms
        // delays it normally runs first. It clears the flag and any notification, and the pause
        // check then sees false and skips creating one.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                MainActivity.isAppGoBackground = false;
                MainActivity.cancelNotification(InfoActivity.this
                        .getApplicationContext());
            }
        }, 200);
    }

    /**
     * Applies the look for the current GlobalVariable.mod_COLOR. Each branch sets all five styled
     * views, so the method can be called repeatedly and switched in either direction without
     * leftover state.
     */
    void ChangeModColor() {
        if (GlobalVariable.mod_COLOR == GlobalVariable.MOD_INVERT) {
            // khoi tao giao dien la MOD_invert
            // Set color filter on the button background to inverted
            float[] colorMatrix_Negative = {
                    -1.0f, 0, 0, 0, 255,
                    0, -1.0f, 0, 0, 255,
                    0, 0, -1.0f, 0, 255,
                    0, 0, 0, 1.0f, 0
            };

            // The matrix maps each colour channel c to 255 - c and keeps alpha unchanged. For
            // example, a toolbar pixel with red 200 comes out with red 55.
            ColorFilter colorFilter_Negative = new ColorMatrixColorFilter(colorMatrix_Negative);
            toolbarBg.getBackground().setColorFilter(colorFilter_Negative);
            title.setTextColor(Color.BLACK);
            bg.setBackgroundColor(Color.parseColor("#091a25"));
            bgContent.setBackgroundResource(R.drawable.bg_content_info_convert);
            bgBottom.setBackgroundResource(R.drawable.info_bottom_convert);
        } else {
            // Passing null removes the negative filter, so the toolbar drawable shows its own
            // colours again.
            toolbarBg.getBackground().setColorFilter(null);
            title.setTextColor(Color.WHITE);
            bg.setBackgroundColor(Color.parseColor("#e8dbd6"));
            bgContent.setBackgroundResource(R.drawable.bg_content_info);
            bgBottom.setBackgroundResource(R.drawable.info_bottom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.info_v2);
        // Câp nhâp trang thai ung dung
        MainActivity.isAppGoBackground = false;

        bg = findViewById(R.id.info_bg);
        bgContent = findViewById(R.id.info_content);
        bgBottom = findViewById(R.id.info_bottom);
        packet_name = getPackageName();
        title = (TextView) findViewById(R.id.toolbarchung_text);
        title.setText("Info");

        toolbarBg = findViewById(R.id.toolbar_bg);

        shareFb = (ImageView) findViewById(R.id.info_sharefb);
        shareEmail = (ImageView) findViewById(R.id.info_shareemail);
        shareTwitter = (ImageView) findViewById(R.id.info_sharetwitter);
        rateApp = (ImageView) findViewById(R.id.info_rate);

        shareFb.setImageDrawable(DecodeIcon.getAssetImage(
                getApplicationContext(), "fb_icon.png", "drawable"));

        shareEmail.setImageDrawable(DecodeIcon.getAssetImage(
                getApplicationContext(), "email_icon.png", "drawable"));

        shareTwitter.setImageDrawable(DecodeIcon.getAssetImage(
                getApplicationContext(), "twitter_icon.png", "drawable"));

        rateApp.setImageDrawable(DecodeIcon.getAssetImage(
                getApplicationContext(), "rate_icon.png", "drawable"));

        // The share and rate handlers return early with a toast when there is no network, so in
        // that case neither the action nor its analytics event happens.
        shareFb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check internet
                if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "No internet connection available",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                shareFacebook();
                AppController.sendAnalytics("InfoActivity", "Chia sẻ qua facebook");
            }
        });

        shareEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check internet
                if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "No internet connection available",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                shareEmail();
                AppController.sendAnalytics("InfoActivity", "Chia sẻ qua email");
            }
        });

        shareTwitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check internet
                if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "No internet connection available",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                shareTwitter();
                AppController.sendAnalytics("InfoActivity", "Chia sẻ qua twitter");
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check internet
                if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "No internet connection available",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                rateapp();
                AppController.sendAnalytics("InfoActivity", "Rate app on CH play");
            }
        });

        TextView email1 = (TextView) findViewById(R.id.info_email1);

        // Unlike the four icons, the feedback link has no connectivity check; it only needs an
        // email app.
        email1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sendFeedbackEmail();
                AppController.sendAnalytics("InfoActivity",
                        "Gửi email phản hồi về ứng dụng");
            }
        });
        // The initial styling is applied once here, after all the views it touches have been
        // looked up.
        ChangeModColor();
        Switch switchColor = (Switch) findViewById(R.id.setting_invertcolor);
        // The switch is synced to the stored mode before the listener is attached. This setChecked
        // call therefore fires no callback, and opening the screen neither restyles twice nor
        // sends a colour-mode analytics event.
        if (GlobalVariable.mod_COLOR == GlobalVariable.MOD_INVERT) {
            switchColor.setChecked(true);
        } else {
            switchColor.setChecked(false);
        }
        switchColor
                .setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked maps to MOD_INVERT and unchecked to MOD_NORMAL; the global is
                        // updated before ChangeModColor reads it.
                        if (isChecked) {
                            GlobalVariable.mod_COLOR = GlobalVariable.MOD_INVERT;
                        } else {
                            GlobalVariable.mod_COLOR = GlobalVariable.MOD_NORMAL;
                        }
                        ChangeModColor();
                        AppController.sendAnalytics("InfoActivity", "Chuyển color mod");
                    }

                });
    }

    /**
     * Builds a mailto SENDTO intent with a fixed subject and recipient and attaches the launcher
     * icon. A chooser opens only if some activity resolves the intent; otherwise the tap does
     * nothing visible.
     */
    void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("image/*");
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should
        // handle this
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Send email feedback for android app Baby Sleep Sounds");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"support@app-feedback.example"});

        // The launcher drawable is re-encoded as a full-quality PNG and written over the same
        // Pictures file used by the share methods. If the write throws, the trace is printed and
        // the file URI is still attached below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + "ic_launcher.png";
        File file = new File(path);

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri imageUri = Uri.parse("file://" + file.getPath());
        emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(
                    Intent.createChooser(emailIntent, "Choose email"), 1);
        }
    }

    // Chuyen toi Google play to Rate
    void rateapp() {
        // The market scheme is tried first so an installed store app opens directly on this
        // package's page.
        Uri uri = Uri.parse("market://details?id=" + packet_name);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags
        // to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // With no handler for the market scheme, the same package page is opened through a
            // plain web view intent instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + packet_name)));
        }
    }

    /**
     * Shares the store link as plain text. The first ACTION_SEND handler whose lower-cased package
     * starts with the Facebook app's package name is pinned with setPackage. If none matches, the
     * intent is replaced by a web sharer view intent.
     */
    public void shareFacebook() {
        String message = "https://play.google.com/store/apps/details?id="
                + packet_name;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, message);
        boolean facebookAppFound = false;
        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith(
                    "com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }
        if (!facebookAppFound) {
            // The store link is appended unencoded as the u parameter of the web sharer address,
            // and the new VIEW intent replaces the SEND intent and its extras.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
                    + message;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

        }
        startActivity(intent);
    }

    /**
     * Shares a text-and-image post. It looks for an installed Twitter app among ACTION_SEND
     * handlers and targets its exact activity; otherwise it opens the web tweet page and shows a
     * toast.
     */
    public void shareTwitter() {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("*/*");
        tweetIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "\n\n\n\n Android app Baby Sleep Sounds\n https://play.google.com/store/apps/details?id="
                                + packet_name);

        PackageManager pm = getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that accept implicit intents in the
        // default category. The list is taken before the image extra is added, which does not
        // change which activities match.
        List<ResolveInfo> lract = pm.queryIntentActivities(tweetIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + "ic_launcher.png";
        File file = new File(path);

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri imageUri = Uri.parse("file://" + file.getPath());
        tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        // setClassName makes the intent explicit for the first matching package, so no chooser
        // appears; only that first match is used.
        for (ResolveInfo ri : lract) {
            if (ri.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(ri.activityInfo.packageName,
                        ri.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            startActivity(tweetIntent);
        } else {
            // The fallback opens a fixed web tweet address. The text extra placed on this VIEW
            // intent is separate from the query string in that address.
            Intent i = new Intent();
            i.putExtra(
                    Intent.EXTRA_TEXT,
                    "\n\n\n\n Android app Baby names \n https://play.google.com/store/apps/details?id="
                            + packet_name);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri
                    .parse("https://twitter.com/intent/tweet?text=message&via=profileName"));

            startActivity(i);
            // The toast is shown after startActivity returns, so it appears over whichever screen
            // was just launched.
            Toast.makeText(getApplicationContext(), "No Twitter app found...",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as sendFeedbackEmail but with share text and no recipient. It rewrites the shared
     * icon file, attaches its URI, and opens a chooser only when an email activity resolves.
     */
    public void shareEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("image/*");
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should
        // handle this
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Android app Baby Sleep Sounds");
        emailIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "\n\n\n\n Android app Baby names\n https://play.google.com/store/apps/details?id="
                                + packet_name);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + "ic_launcher.png";
        File file = new File(path);

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri imageUri = Uri.parse("file://" + file.getPath());
        emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(
                    Intent.createChooser(emailIntent, "Choose email"), 1);
        }
    }
}
