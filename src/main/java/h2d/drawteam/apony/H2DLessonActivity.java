/*
 * Shows one lesson as a sequence of step images from assets, with previous and next buttons.
 * onCreate reads id, steps and name from the extras the list screen sends, sizes the image area to
 * 80% of the screen height and shows step 0. ButtonOnClick moves currentStep between 0 and
 * maxSteps and reloads the image each time. The bottom banner is shown on the first next press
 * after each resume, and its shown callback adds a bottom margin to the button bar.
 */
package h2d.drawteam.apony;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.worldof.fairy.R;

import java.io.IOException;
import java.io.InputStream;

public class H2DLessonActivity extends AppCompatActivity {

    //	Data
    private int currentLessonID = -1;
    /**
     * Ranges from 0 to maxSteps, so a lesson needs maxSteps + 1 step images; step 0 shows no
     * counter text.
     */
    private int currentStep = -1;
    private int maxSteps = -1;

    //UI
    //	Lesson step image view
    private ImageView lessonStep;
    //	Current step\Max step which painting at the moment
    private TextView stepsNumber;

    //    Paths
    private String currentLessonIDStr = "";

    //    Fonts
    private Typeface seguisb;

    //layout adjusting
    private int adjustHeight;
    /**
     * True while the button bar carries the banner margin, so AdjustView and RestoreView each act
     * only once.
     */
    private boolean adjusted;

    //ads called only one time client shows
    private boolean adsCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Make header visible on start
        View v = getWindow().findViewById(android.R.id.title);
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof View)
                ((View) parent).setVisibility(View.VISIBLE);
        }

        setContentView(R.layout.lesson_layout);

        seguisb = Typeface.createFromAsset(getAssets(), "fonts/seguisb.ttf");

        ///////////////////////////////////////////////
        // In order to get Banner Size we need to adjust our view according to dpi of current mobile device
        int dp = 0;
        //1 - getting mobile height
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // Uses the same dp bands as the list screen; for example, 1280 px at density 2.0 is 640
        // dp, which gives 50 dp, or 100 px of margin. The raw pixel height is kept for sizing the
        // image area.
        int heightDp = (int) (height / getResources().getDisplayMetrics().density + 0.5);
        //2 - find in scope of which lay our mobile height
        if (heightDp <= 400) {
            dp = 32;
        } else if (heightDp > 720) {
            dp = 90;

        } else {//all another
            dp = 50;

        }
        adjustHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5);

        ///////////////////////////////////////////////


        Bundle extras = getIntent().getExtras();
        // Without extras there is no lesson to show, so the activity throws.
        if (extras != null) {
            currentLessonID = extras.getInt("id");
            Log.i("debug", "currentLessonID: " + currentLessonID);
            maxSteps = extras.getInt("steps");

            setTitle(extras.getString("name"));

        } else {
            //Crash
            throw new RuntimeException("Nothing to load");
        }


        if (currentLessonID == -1) {
            //Crash
            throw new RuntimeException("Wrong lesson ID: " + currentLessonID);
        }

        //Adjusting lesson step image
        lessonStep = (ImageView) findViewById(R.id.lesson_step);

        FrameLayout fl = (FrameLayout) findViewById(R.id.lesson_step_container);
        // Uses the raw pixel height, so a 1280 px screen gives a 1024 px tall image area.
        fl.getLayoutParams().height = (int) (height * 0.8f);

        currentStep = 0;

        //current step of painting
        stepsNumber = (TextView) findViewById(R.id.stepsNumber);
        stepsNumber.setText("");
        stepsNumber.setTypeface(seguisb);

        // Uses the same zero padding as the list's icon path: lesson 7 maps to the folder
        // lesson07.
        if (currentLessonID < 10)
            currentLessonIDStr = "0" + String.valueOf(currentLessonID);
        else
            currentLessonIDStr = String.valueOf(currentLessonID);

        // Shows step_00 before any button press; a missing file throws right away.
        LoadCurrentStep();

        BannerCallbacks bannerCallbacks = new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int i, boolean b) {

            }

            @Override
            public void onBannerFailedToLoad() {

            }

            @Override
            public void onBannerShown() {
                AdjustView();
            }

            @Override
            public void onBannerClicked() {

            }
        };
        // Registered after the first step loads; the shown callback lifts the button bar through
        // AdjustView.
        Appodeal.setBannerCallbacks(bannerCallbacks);

    }

    //This method adjust view in order banner ad cant hide anything
    void AdjustView() {
        // Copies the old params into RelativeLayout params with only the bottom margin set; this
        // relies on buttons_container's parent being a RelativeLayout.
        if (!adjusted) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.buttons_container);
            //set margin bottom
            ViewGroup.LayoutParams oldParams = container.getLayoutParams();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(oldParams);
            params.setMargins(0, 0, 0, adjustHeight);
            container.setLayoutParams(params);
            adjusted = true;
        }
    }

    /**
     * Clears the bottom margin, and only when AdjustView applied it.
     */
    void RestoreView() {
        //check if view is adjusted or not
        if (adjusted) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.buttons_container);
            //set margin bottom
            ViewGroup.LayoutParams oldParams = container.getLayoutParams();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(oldParams);
            params.setMargins(0, 0, 0, 0);
            container.setLayoutParams(params);
            adjusted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Some user returned in this activity, someone wrong with ui state, just restore it
        //and adjust again if needed
        RestoreView();
        Appodeal.onResume(this, Appodeal.BANNER_BOTTOM);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        //Ads called only one time when client show next step image
        adsCalled = false;
    }

    // shows the banner and remembers that it was called
    private void LoadAd() {
        //Banner
        Appodeal.show(this, Appodeal.BANNER_BOTTOM);
        adsCalled = true;
    }


    /**
     * Builds the path from the padded lesson and step ids; for example, lesson 7, step 3 reads
     * lessons/lesson07/step_03.png.
     */
    private void LoadCurrentStep() {
        Drawable draw = null;
        try {
            String currentStrID;
            if (currentStep < 10)
                currentStrID = "0" + String.valueOf(currentStep);
            else
                currentStrID = String.valueOf(currentStep);

            InputStream step = getAssets().open("lessons/lesson" + currentLessonIDStr + "/" +
                    "step_" + currentStrID + ".png");
            draw = Drawable.createFromStream(step, null);
            step.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached with null after a failed open, as well as when decoding fails; either way the
        // activity throws.
        if (draw == null) {
            //Crash
            throw new RuntimeException("Failed to load step " + currentStep +
                    " of lesson with ID: " + currentLessonIDStr);
        }

        lessonStep.setImageDrawable(draw);
    }

    /**
     * Handles both buttons, dispatched by view id.
     */
    public void ButtonOnClick(View v) {
        switch (v.getId()) {
            // At step 0, previous acts as back. Stepping down from maxSteps brings next back; with
            // maxSteps 10, going from 10 to 9 shows next again and the counter reads "9 / 10".
            case R.id.btn_prev:
                //previous
                if (currentStep > 0) {
                    currentStep--;
                    LoadCurrentStep();
                    if (currentStep == maxSteps - 1) {
                        Button btnNext = (Button) findViewById(R.id.btn_next);
                        btnNext.setEnabled(true);
                        btnNext.setVisibility(View.VISIBLE);
                    }
                    if (currentStep != 0)
                        stepsNumber.setText(String.valueOf(currentStep) + " / " + maxSteps);
                    else
                        stepsNumber.setText("");
                } else
                    onBackPressed();
                break;

            // Shows the banner before moving. Reaching maxSteps removes next from the layout; with
            // maxSteps 10, going from 9 to 10 hides it and the counter reads "10 / 10".
            case R.id.btn_next:
                //ad will be showed the first time client clicks next button
                if (!adsCalled) LoadAd();
                if (currentStep < maxSteps) {
                    currentStep++;
                    LoadCurrentStep();
                    if (currentStep == maxSteps) {
                        Button btnNext = (Button) findViewById(R.id.btn_next);
                        btnNext.setEnabled(false);
                        btnNext.setVisibility(View.GONE);
                    }
                    stepsNumber.setText(String.valueOf(currentStep) + " / " + maxSteps);


                }
                break;
            // Any other view routed here throws.
            default:
                //Crash
                throw new RuntimeException("Unknow or unhandled button ID");
        }
    }
}
