/*
 * Shows the list of drawing lessons read from an XML resource, and locks every lesson past the
 * first five in sort order unless a rewarded video has unlocked it. onCreate calls Initiate to set
 * up the layout, fonts, screen-size-dependent banner margin and font sizes, and the ad and
 * tracking libraries. It then calls FillLessonList to parse and sort the shared lessons list,
 * FillListView to bind that list through the inner adapter, and LoadAd to show the bottom banner.
 * Tapping a locked row stores its id in lessonToOpenID. When the video finishes, that id is saved
 * as unlocked in the activity's preferences and the activity is recreated, so the row redraws
 * unlocked.
 */
package h2d.drawteam.apony;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appsflyer.AppsFlyerLib;
import com.worldof.fairy.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class H2DActivity extends AppCompatActivity {

	//data
	private List<Lesson> lessons = new ArrayList<Lesson>();
	private int loop_count = 0;

	//fonts
	private Typeface segoeui;
	private Typeface segoeuib;
	private Typeface seguisb;

	/**
	 * Id of the locked lesson tapped last, shared by all rows; the rewarded video callback uses it
	 * as the preference key to set, so only this one lesson is unlocked.
	 */
	private int lessonToOpenID;

	/**
	 * Labels shown for rate values 1 to 5 in the adapter; other rates leave the label unchanged.
	 */
	private final String diff_very_easy = "very easy";
	private final String diff_easy = "easy";
	private final String diff_normal = "normal";
	private final String diff_hard = "hard";
	private final String diff_very_hard = "very hard";


	//stars img
	private int starsMarginTop;

	//layour adjusting
	private int adjustHeight;
	/**
	 * True while the banner's bottom margin is applied, so AdjustView and RestoreView each act
	 * only once per state change.
	 */
	private boolean adjusted;

	//fonts
	private int lessonNameFontSize = 18;
	private int stepsFontSize = 12;
	private int difficultyFontSize = 12;
	private LeavingAppDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Initiate();

		FillLessonList();

		FillListView();

		LoadAd();

	}

	/**
	 * Must run first, because it sets the content view whose list FillListView uses and the font
	 * sizes and star margin the adapter reads.
	 */
	private void Initiate(){
		//Make header visible on start
		View v = getWindow().findViewById(android.R.id.title);
		if (v != null) {
			ViewParent parent = v.getParent();
			if (parent != null && parent instanceof View)
				((View) parent).setVisibility(View.VISIBLE);
		}


		// Set before any findViewById call below or in the adapter, which would otherwise find
		// nothing.
		setContentView(R.layout.h2d_layout);

		segoeui = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		segoeuib = Typeface.createFromAsset(getAssets(), "fonts/segoeuib.ttf");
		seguisb = Typeface.createFromAsset(getAssets(), "fonts/seguisb.ttf");


		///////////////////////////////////////////////
		// In order to get Banner Size we need to adjust our view according to dpi of current mobile device
		int dp = 0;
		//1 - getting mobile height
		int height = (int) ((getWindowManager().getDefaultDisplay().getHeight() / getResources()
				.getDisplayMetrics().density) + 0.5);
		//2 - find in scope of which lay our mobile height
		if(height <= 400){
			// Height here is in dp (pixels divided by density, rounded). This smallest band keeps
			// the default 18/12/12 sp fonts and leaves starsMarginTop at its default 0.
			dp = 32;
		}
		else if(height > 720){
			// Tall screens get larger fonts and stars flush with the row top.
			dp = 90;

			//adjust fonts according to resolution
			lessonNameFontSize = 30;
			stepsFontSize = 18;
			difficultyFontSize = 20;

			//adjust position of stars according to resolution
			starsMarginTop = 0;

		}
		else{//all another
			// Example: 1920 px at density 3.0 is 640 dp, so it falls in this band with a 50 dp
			// margin, 18/12/12 sp fonts and an 18 px star offset.
			dp = 50;

			//adjust fonts according to resolution
			lessonNameFontSize = 18;
			stepsFontSize = 12;
			difficultyFontSize = 12;

			//adjust position of stars according to resolution
			starsMarginTop = 18;
		}
		// Converts the chosen dp back to pixels with rounding; 50 dp at density 3.0 gives 150 px,
		// used as the list's bottom margin once a banner shows.
		adjustHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5);

		///////////////////////////////////////////////


		//================================
		////////AppsFlyer initialization
		//================================
		AppsFlyerLib.getInstance().
				startTracking(this.getApplication(), getResources()
						.getString(R.string.appsflyer_devkey));


		//================================
		////////Appodeal initialization
		//================================
		Appodeal.initialize(this, getResources().getString(R.string.appodeal_appkey),
				Appodeal.REWARDED_VIDEO);
		// Initializes rewarded video and banner ads in separate calls with the same app key.
		Appodeal.initialize(this, getResources().getString(R.string.appodeal_appkey),
				Appodeal.BANNER);
		BannerCallbacks bannerCallbacks = new BannerCallbacks() {
			@Override
			public void onBannerLoaded(int i, boolean b) {

			}

			@Override
			public void onBannerFailedToLoad() {

			}

			@Override
			public void onBannerShown() {
				// The list is lifted only after a banner actually appears; repeat calls do nothing
				// because of the adjusted flag.
				AdjustView();
			}

			@Override
			public void onBannerClicked() {

			}
		};
		Appodeal.setBannerCallbacks(bannerCallbacks);
		RewardedVideoCallbacks rewardedVideoCallbacks = new RewardedVideoCallbacks() {
			@Override
			public void onRewardedVideoLoaded() {

			}

			@Override
			public void onRewardedVideoFailedToLoad() {

			}

			@Override
			public void onRewardedVideoShown() {

			}

			@Override
			public void onRewardedVideoFinished(int i, String s) {

				//Save in shared preferences that lesson is unlocked
				//Because we need to keep it even after app closed
				SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				// The key is the lesson id as a string, the same key getView reads. Committing to
				// preferences makes the unlock last after the app closes.
				editor.putBoolean(String.valueOf(lessonToOpenID), true);
				editor.commit();
				// Reruns onCreate, so the list is rebuilt and the newly unlocked row loses its
				// lock.
				recreate();
			}

			@Override
			public void onRewardedVideoClosed(boolean b) {

			}
		};
		Appodeal.setRewardedVideoCallbacks(rewardedVideoCallbacks);


	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every return to the list, because a row click hides the banner before opening a
		// lesson.
		Appodeal.onResume(this, Appodeal.BANNER_BOTTOM);
	}

	private void LoadAd() {
		//Banner
		Appodeal.show(this, Appodeal.BANNER_BOTTOM);
	}

	//This method adjust view in order banner ad cant hide anything
	void AdjustView() {
		// Copies the old params into LinearLayout params so that only the bottom margin changes;
		// this relies on container_list's parent being a LinearLayout.
		if (!adjusted) {
			LinearLayout container = (LinearLayout) findViewById(R.id.container_list);
			//set margin bottom
			ViewGroup.LayoutParams oldParams = container.getLayoutParams();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(oldParams);
			params.setMargins(0, 0, 0, adjustHeight);
			container.setLayoutParams(params);
			adjusted = true;
		}
	}

	/**
	 * Undoes AdjustView by zeroing the bottom margin, and only when it was applied.
	 */
	void RestoreView() {
		//check if view is adjusted or not
		if (adjusted) {
			LinearLayout container = (LinearLayout) findViewById(R.id.container_list);
			//set margin bottom
			ViewGroup.LayoutParams oldParams = container.getLayoutParams();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(oldParams);
			params.setMargins(0, 0, 0, 0);
			container.setLayoutParams(params);
			adjusted = false;
		}
	}

	//Leaving app dialog
	@Override
	public void onBackPressed() {
		// A new dialog is created on each back press instead of finishing directly.
		dialog = new LeavingAppDialog();
		dialog.show(getFragmentManager(), "dialog");

	}

	/**
	 * Streams the XML. A lesson start tag takes its id from its first attribute, child tags fill
	 * the pending fields, and the end tag adds a Lesson. A name outside a lesson is appended to
	 * the title after a space, and series sets the title only if it is still empty.
	 */
	private void FillLessonList() {
		String name = "";
		String titleBarText = "";
		int id = -1;
		int steps = -1;
		int rate = -1;
		int lock = -1;
		int order = -1;
		XmlPullParser xpp = getResources().getXml(R.xml.lessons);

		try {

			Boolean processingLesson = false;

			// Integer.valueOf throws NumberFormatException on non-numeric text; that exception is
			// not caught here.
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
					// начало тэга
					case XmlPullParser.START_TAG:
						switch (xpp.getName()) {
							case "lesson":
								id = Integer.valueOf(xpp.getAttributeValue(0));
								processingLesson = true;
								break;
							case "name":
								if (processingLesson) {
									name = xpp.nextText();
								}
								else
								{
									Log.i("debug", "adding titleBarText");
									titleBarText += " " + xpp.nextText();
								}
								break;
							case "steps":
								steps = Integer.valueOf(xpp.nextText());
								break;
							case "rate":
								rate = Integer.valueOf(xpp.nextText());
								break;
							case "lock":
								lock = Integer.valueOf(xpp.nextText());
								break;
							case "order":
								order = Integer.valueOf(xpp.nextText());
								break;
							case "series":
								Log.i("debug", "setting titleBarText series");
								if(titleBarText == "")
									titleBarText = xpp.nextText();
								break;
						}
						break;

					case XmlPullParser.END_TAG:
						// Commits the collected fields. Then it resets them to -1 or empty, so a
						// child tag missing from the next lesson stays -1 and the adapter skips
						// that part.
						if(xpp.getName().contains("lesson"))
						{
							lessons.add(new Lesson(id, name, steps, rate, lock, order));
							//clear for future filling
							id = -1;
							name = "";
							steps = -1;
							rate = -1;
							lock = -1;
							order = -1;
							processingLesson = false;
						}
						break;
					default:
						break;
				}
				// Moves one event per loop. After nextText the parser sits on that element's end
				// tag, so this step goes past it without treating it as a lesson end.
				xpp.next();
			}

			Log.i("debug", titleBarText);
			setTitle(titleBarText);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//sort by order from lowest to biggest
		Collections.sort(lessons, new Comparator<Lesson>() {
			@Override
			public int compare(Lesson lhs, Lesson rhs) {
				return lhs.getOrder() - rhs.getOrder();
			}
		});
		//Add index to lesson according to their order for correct unlocking
		for(int i = 0; i < lessons.size(); i++){
			// Index is the position after sorting. The adapter unlocks index 0 to 4 by default, so
			// the first five by order are free whatever their ids.
			lessons.get(i).setIndex(i);
		}
	}

	private void FillListView() {
		ArrayAdapter<Lesson> adapter = new H2DListAdapter();

		ListView list = (ListView) findViewById(R.id.lessonsList);
		list.setAdapter(adapter);
	}

	/**
	 * A lock of 0 hides the lock icon and 1 shows it; any other value leaves the icon's visibility
	 * as it was.
	 */
	public void LockLesson(View lesson, int lock)
	{
		ImageView imgLocker = (ImageView) lesson.findViewById(R.id.locker);
		if(lock == 0){
			imgLocker.setVisibility(View.INVISIBLE);
		}
		else if(lock == 1)
		{
			imgLocker.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Adapter over the shared lessons list. Every getView call rebuilds the row's icon, texts,
	 * stars, lock state and click handler from the lesson and the preferences.
	 */
	private class H2DListAdapter extends ArrayAdapter<Lesson> {
		H2DListAdapter() {
			super(H2DActivity.this, R.layout.lesson_item, lessons);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View lesson = convertView;

			// A recycled row is reused and only inflated when none is given.
			if (convertView == null) {
				lesson = getLayoutInflater().inflate(R.layout.lesson_item, parent, false);
			}

			final Lesson currentLesson = lessons.get(position);

			//icon
			ImageView lesson_icon = (ImageView) lesson.findViewById(R.id.lesson_icon);
			String iconID;
			Drawable draw = null;
			try {
				// Pads one-digit ids so that the folder names sort: id 7 reads
				// lessons/lesson07/icon.png and id 12 reads lessons/lesson12/icon.png.
				if (currentLesson.getId() < 10)
					iconID = "0" + String.valueOf(currentLesson.getId());
				else
					iconID = String.valueOf(currentLesson.getId());
				InputStream icon = getAssets().open("lessons/lesson" + iconID + "/icon.png");
				draw = Drawable.createFromStream(icon, null);
				icon.close();
			} catch (IOException e) {
				//fail silently
				e.printStackTrace();
			}

			// A missing icon is only logged, and the row keeps whatever image the view already
			// had.
			if (draw != null)
				lesson_icon.setImageDrawable(draw);
			else
				Log.e("howtodraw::H2DActivity", "Failed to load icon of lessonID: " +
						currentLesson.getId());

			//name of lesson
			if (!currentLesson.getName().equals("")) {
				TextView lesson_name = (TextView) lesson.findViewById(R.id.lesson_text_lesson_name);
				lesson_name.setText(currentLesson.getName());
				lesson_name.setTypeface(segoeuib);
				//adjust font
				lesson_name.setTextSize(TypedValue.COMPLEX_UNIT_SP ,lessonNameFontSize);
			}

			//steps
			if (currentLesson.getSteps() != -1) {
				TextView steps = (TextView) lesson.findViewById(R.id.lesson_text_steps);
				steps.setText(String.valueOf(currentLesson.getSteps()) + " STEPS");
				steps.setTypeface(seguisb);
				//adjust font
				steps.setTextSize(TypedValue.COMPLEX_UNIT_SP ,stepsFontSize);
			}

			//rate
			if (currentLesson.getRate() != -1) {
				ImageView rate = (ImageView) lesson.findViewById(R.id.lesson_rate);
				TextView textDifficulty = (TextView) lesson.findViewById(R.id.textDifficulty);
				textDifficulty.setTypeface(segoeuib);
				//adjust font
				textDifficulty.setTextSize(TypedValue.COMPLEX_UNIT_SP ,difficultyFontSize);
				// Rate 1 to 5 picks both the image and the label. Any other non -1 rate changes
				// neither, but the star image is still resized.
				switch (currentLesson.getRate()) {
					case 1:
						rate.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_dark));
						textDifficulty.setText(diff_very_easy);
						break;
					case 2:
						rate.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_light));
						textDifficulty.setText(diff_easy);
						break;
					case 3:
						rate.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_plusone_medium_off_client));
						textDifficulty.setText(diff_normal);
						break;
					case 4:
						rate.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_plusone_small_off_client));
						textDifficulty.setText(diff_hard);
						break;
					case 5:
						rate.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_plusone_standard_off_client));
						textDifficulty.setText(diff_very_hard);
						break;
				}

				AdjustStarsImg(rate);
			}

			// Lock decision: a saved unlock wins, otherwise sorted index below 5 is free,
			// otherwise locked. For example, index 6 with no saved key is locked.
			int lock = 0;

			//unlock by shared preferences
			SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			boolean defaultValue = false;
			boolean shouldUnlock = sharedPref.getBoolean(String.valueOf(currentLesson.getId()),
					defaultValue);

			if(shouldUnlock){
				lock = 0;
			}
			//first five lessons are always unlocked
			else if(currentLesson.getIndex() < 5)
			{
				lock = 0;
			}
			else{
				lock = 1;
			}

			//show or hide lock icon
			LockLesson(lesson, lock);

			//handle onclick event
			if (lock == 0) {
				// Sends id, steps and name, which H2DLessonActivity reads from its extras. The
				// banner is hidden before leaving.
				lesson.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//hide ads before transition to another activity
						Appodeal.hide(H2DActivity.this, Appodeal.BANNER_BOTTOM);
						//Open lesson
						Intent lessonActivity = new Intent(H2DActivity.this,
								H2DLessonActivity.class);
						Bundle extras = new Bundle();
						extras.putInt("id", currentLesson.getId());
						extras.putInt("steps", currentLesson.getSteps());
						extras.putString("name", currentLesson.getName());
						lessonActivity.putExtras(extras);
						startActivity(lessonActivity);
					}
				});
			}
			else if(lock == 1)
			{
				// Records this row's id in the shared field before offering the video; tapping
				// another locked row overwrites it.
				lesson.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//Offer rewarded video to unlock lesson
						lessonToOpenID = currentLesson.getId();
						RewardedVideoOfferDialog dialog = new RewardedVideoOfferDialog();
						dialog.show(getFragmentManager(), "dialog");
					}
				});
			}

			return lesson;
		}

		/**
		 * Width is a quarter of the screen width, and height is that width divided by the integer
		 * width/height ratio of the ic_play_dark bitmap. For example, a 1080 px screen gives 270;
		 * a 400x100 bitmap gives ratio 4, so the height is 67.
		 */
		private void AdjustStarsImg(ImageView rate){
			BitmapDrawable draw = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_play_dark);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(draw != null){
				rate.getLayoutParams().width = (int) (metrics.widthPixels*0.25f);
				rate.getLayoutParams().height = (int) ((float) rate.getLayoutParams().width / (draw.getBitmap().getWidth()/draw.getBitmap().getHeight()));
				ViewGroup.LayoutParams oldParams = rate.getLayoutParams();
				// Replaces the params with RelativeLayout ones pinned to the parent's top and
				// offset by starsMarginTop from Initiate; this needs the rate view to sit in a
				// RelativeLayout.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(oldParams);
				params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.setMargins(0,starsMarginTop,0,0);
				rate.setLayoutParams(params);
			}
		}
	}
}
