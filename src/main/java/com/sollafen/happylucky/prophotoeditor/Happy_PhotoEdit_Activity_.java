/*
 * Builds an edited photo on screen. The photo path from the launching intent is blended under a
 * mask drawable, and the user can swap the background, blur or mirror it, and add stickers and
 * styled text on canvasLayout. Stickers arrive two ways: as StickerView items from the category
 * grid dialog, or in the fixed ImageView slots stickerImage2 to stickerImage11, which are filled
 * by request 1111 results and placed by onTouch from the gesture-driven stickerMatrix. Handlers
 * talk through shared int flags such as backgroundType, bgMode, stickerStep, fontStyle,
 * shadowIndex and textColorIndex: one handler sets a flag and a later one reads it. Saving writes
 * the canvas drawing cache to a PNG file, finishes, and opens the share screen.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sollafen.happylucky.prophotoeditor.ads.AdManager;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also serves as the touch listener for the sticker slot ImageViews. onTouch rebuilds the shared
 * stickerMatrix from the gesture state and applies it to whichever slot received the event.
 */
public class Happy_PhotoEdit_Activity_ extends Activity implements View.OnTouchListener {

	/**
	 * This field is only read. It is passed to setControlItemsHidden when saving, when the popup
	 * is reopened after a text was added, and when the canvas toggle hides the text controls.
	 */
	boolean controlsHidden = true;
	/**
	 * Checked for null and taken out of edit mode each time a StickerView becomes active. This
	 * keeps at most one editable item highlighted.
	 */
	private EditableOverlay editableOverlay;
	/**
	 * Item arrays handed to StickerAdapter by showStickerDialog. Category n uses stickerSetn, and
	 * the adapter supplies the matching categoryNIds resource array that addSticker indexes by
	 * grid position.
	 */
	private String[] stickerSet0 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "" };
	private String[] stickerSet9 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "" };

	private String[] stickerSet10 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };

	private String[] stickerSet1 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "" };

	private String[] stickerSet2 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" };
	private String[] stickerSet3 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"" };
	private String[] stickerSet4 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "" };
	private String[] stickerSet5 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" };
	private String[] stickerSet6 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "" };
	private String[] stickerSet7 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };
	private String[] stickerSet8 = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "" };

	/**
	 * Gesture detectors feed centerX/centerY, stickerScale and stickerRotation. They receive
	 * events only from onTouch.
	 */
	private MoveGestureDetector moveDetector;
	protected Happy_MotionView_ motionView;
	View popupView;
	Button dismissButton;
	/**
	 * A new popup is created on each click of the text button. finish() checks this field so that
	 * back or exit first closes a popup that is still showing.
	 */
	PopupWindow popupWindow;
	/**
	 * Created and shown by toggleLoading(5) and dismissed by toggleLoading(3). A dismiss therefore
	 * needs an earlier show in the same activity.
	 */
	private ProgressDialog progressDialog;
	LinearLayout removeStickersLayout;
	SeekBar opacitySeekBar;
	SeekBar blurSeekBar;
	/**
	 * Items for the sticker category list. The clicked position becomes selectedCategory, which
	 * showStickerDialog and addSticker map to category arrays 0 to 10.
	 */
	private String[] customItems = { "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Set to 1 once a text item has been added. From then on, saveImage hides the motion view
	 * controls before capturing and refreshes them afterwards.
	 */
	int editMode;
	/**
	 * Set to 1 by addSticker. The background tap and saveImage check it before calling
	 * activeSticker.setInEdit(false), because activeSticker stays null until the first sticker is
	 * added.
	 */
	int editingActive;
	/**
	 * Blurred copies kept per background source, so the flip runnables posted one second later can
	 * still reach the bitmap they should mirror.
	 */
	Bitmap filteredBitmap, filteredGallery, filteredBase, filteredLoaded;
	/**
	 * Static toggle between 1 and 2 used by flipBitmap. Because it is static, the mirrored state
	 * carries over to later instances of this activity.
	 */
	static int flipState = 1;
	private ScaleGestureDetector scaleDetector;
	private RotationGestureDetector rotationDetector;
	/**
	 * Centre of the slot sticker in view coordinates. It starts at the display centre and is
	 * shifted by each MoveHandler movement.
	 */
	private float centerX = 0;
	private float centerY = 0;
	/**
	 * Size used to centre a slot sticker. It stays at 10 until a request 1111 result stores the
	 * chosen drawable's intrinsic size, and the latest size then applies to every slot.
	 */
	private int stickerHeight = 10;
	private int stickerWidth = 10;
	/**
	 * One matrix shared by all slot stickers. onTouch resets and rebuilds it on every event.
	 */
	private Matrix stickerMatrix = new Matrix();
	private float stickerRotation = 0.0f;
	/**
	 * Starting scale for slot stickers. ScaleHandler multiplies it by each pinch factor and keeps
	 * it between 0.1 and 10.
	 */
	private float stickerScale = 0.4f;
	Drawable stickerDrawable;
	/**
	 * The photo as decoded in onCreate. applyMask replaces baseBitmap with a scaled copy, so the
	 * reset button restores baseBitmap from this field to start again from the unscaled image.
	 */
	static Bitmap originalBitmap;
	/**
	 * Source image for backgroundType 4 when blurring or flipping.
	 */
	static Bitmap loadedBitmap;
	/**
	 * Category chosen in customList. addSticker uses it to pick which id array the grid position
	 * indexes.
	 */
	int selectedCategory;
	private HorizontalListView backImagesList;
	private HorizontalListView customList;
	/**
	 * Replaced by showStickerDialog for categories 0 to 10. addSticker reads its categoryNIds
	 * arrays.
	 */
	StickerAdapter stickerAdapter;
	private HorizontalListView colorsList;
	private HorizontalListView maskList;
	/**
	 * Index into maskResIds. It starts at 25, the color_64 entry, and the mask list click replaces
	 * it with the clicked position.
	 */
	int maskIndex = 25;
	/**
	 * Resource id array for the current category, set in addSticker. Request 1111 results index
	 * the same array, so they need a sticker to have been added first.
	 */
	Integer[] stickerIds;
	int loadCount;
	/**
	 * Counts the visible slot stickers: at step n, slots 2 to n are shown. Step 1 means none, 11
	 * is the upper limit, and crossButton steps it back down.
	 */
	int stickerStep = 1;
	private int pickRequestCode = 1;
	GridView stickerGrid;
	Button yesButton;
	Intent rateIntent;
	Button rateButton;
	Button noButton;
	ImageView backgroundImage;
	/**
	 * Drawing order of the StickerView items. onMoveToTop moves an item to the end of this list.
	 */
	private ArrayList<View> stickerViews;
	private StickerView activeSticker;
	private float shadowOffsetX, shadowOffsetY;
	/**
	 * Image alpha from 0 to 255 applied to a slot on every touch. At 255 the slot image is drawn
	 * fully opaque.
	 */
	private int alphaValue = 255;
	int startFlag;
	LinearLayout backgroundSelectionLayout;
	Button backFlipButton;
	Button frontFlipButton;
	/**
	 * Blur radius taken from the blur bar's progress. applyBlur truncates it to an int, so the
	 * starting value 1.0 blurs with radius 1.
	 */
	float blurRadius = 1.0f;
	Bitmap cameraBitmap, baseBitmap;
	/**
	 * Background mode: 1 after a list background or colour is chosen, 2 after camera or gallery is
	 * requested, and 3 for the starting photo. The blur and flip buttons use it to refuse blurring
	 * or hide the flip control.
	 */
	int bgMode;
	Bitmap galleryBitmap;
	Button colorButton;
	RelativeLayout canvasLayout;
	/**
	 * Stays 0 until a text item is added, and the dismiss handler then sets it to 1. The
	 * removeCanvasText click alternates between 2 (controls hidden) and 1 (motion view refreshed),
	 * so clicks before any text do nothing.
	 */
	int canvasToggle;
	RelativeLayout menuBar;
	TextView removeCanvasText;
	Button resetButton;
	Button openPopupButton;
	Button snapTextButton;
	Uri galleryUri;
	/**
	 * Last text accepted by either text dialog. The popup dismiss uses it once hasCustomText is 1.
	 */
	String userText;
	Button styleButton;
	Button colorPickButton;
	Button boldButton;
	Button italicButton;
	Button boldItalicButton;
	Button normalButton;
	Button alertBoxButton;
	TextView colorView1;
	TextView colorView2;
	TextView colorView3;
	TextView colorView4;
	TextView colorView5;
	TextView colorView6;
	TextView colorView7;
	/**
	 * Colour from the text colour picker, applied on dismiss only when textColorIndex is 7.
	 */
	int textColor;
	TextView shadowView1;
	TextView shadowView2;
	TextView shadowView3;
	TextView shadowView4;
	TextView shadowView5;
	TextView shadowView6;
	Button shadowView7;
	/**
	 * Shadow colour shared by the preview bars, the preset shadow views and the picker. It starts
	 * white and is the colour used on dismiss when shadowIndex is 7.
	 */
	int shadowColor = Color.WHITE;
	SimpleTextView snapText;
	TextView previewText;
	TextView fontView1;
	TextView fontView2;
	TextView fontView3;
	TextView fontView4;
	TextView fontView5;
	TextView fontView6;
	TextView fontView7;
	TextView fontView8;
	TextView fontView9;
	private float shadowRadius = 1.5f;
	Typeface currentTypeface;
	int textMode = 1;
	/**
	 * Zero until the first dismiss or the first tap on the text-entry button. Together with
	 * hasCustomText it decides which text the dismiss handler places.
	 */
	int textEditCount = 0;
	/**
	 * A single choice between an asset font (1 to 6 and 11 to 13) and a plain style (7 to 10).
	 * Picking one replaces the other, so dismiss applies either a font or a style, never both.
	 */
	int fontStyle;
	/**
	 * Index 1 to 6 selects a preset shadow colour, 7 uses shadowColor, and 0 keeps the default
	 * shadow set on dismiss.
	 */
	int shadowIndex;
	/**
	 * Set to 1 by the first dismiss. Later popup openings then hide the motion view controls.
	 */
	int popupShown;
	int hasCustomText;
	int maskSelection = 1;
	/**
	 * Index 1 to 6 selects a preset text colour and 7 uses textColor. Index 0 leaves
	 * StyledTextView's own colour.
	 */
	int textColorIndex;

	/**
	 * Items for the mask list. Each clicked position is used directly as a maskResIds index.
	 */
	String[] maskItems = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "" };
	/**
	 * Mask drawables indexed by maskIndex. The last entry, index 25, is the start-up mask.
	 */
	Integer[] maskResIds = { R.drawable.a1,
			R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
			R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9,
			R.drawable.a10, R.drawable.a11, R.drawable.a12, R.drawable.a13,
			R.drawable.a14, R.drawable.a15, R.drawable.a17, R.drawable.a18, R.drawable.a19,
			R.drawable.a20, R.drawable.a21, R.drawable.a22, R.drawable.a23, R.drawable.a24, R.drawable.a25,
			R.drawable.a26, R.drawable.color_64 };

	/**
	 * Mirrors the image horizontally on calls made while flipState is 1 and returns an unmirrored
	 * copy while it is 2, switching the state each time. Callers pass a freshly blurred,
	 * unmirrored bitmap, so successive flip clicks alternate between mirrored and upright. Any
	 * other flipState value leaves the matrix unscaled and the state unchanged.
	 */
	public static Bitmap flipBitmap(final Bitmap source) {

		final Matrix matrix = new Matrix();

		if (flipState == 1) {
			flipState = 2;
			matrix.preScale(-1.0f, 1.0f);
		} else if (flipState == 2) {
			flipState = 1;
			matrix.preScale(1.0f, 1.0f);
		}

		// A new bitmap is built through the matrix with filtering on, so the caller's source
		// bitmap is only read.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);

	}

	/**
	 * Copies the image into a new ARGB_8888 bitmap and hands that copy to BitmapUtils.blur, so the
	 * caller's bitmap is only read here. The float radius is truncated, so 12.7 becomes 12.
	 */
	@SuppressLint("NewApi")
	private Bitmap applyBlur(Bitmap image, float radius) {
		Bitmap out = Bitmap.createBitmap(image.getWidth(),
				image.getHeight(), Bitmap.Config.ARGB_8888);

		// Construct a canvas with the specified bitmap to draw into
		Canvas canvas = new Canvas(out);

		Paint paint = new Paint();
		// Set the paint filter flag of the bitmap
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);

		// draw the bitmap
		canvas.drawBitmap(image, 0, 0, paint);

		return BitmapUtils.blur(out, (int) radius, true);

	}

	/**
	 * Turns off edit mode on the previously active sticker and on the overlay, then makes v the
	 * only item in edit mode. v must not be null.
	 */
	private void setActiveSticker(final StickerView v) {
		if (activeSticker != null) {
			activeSticker.setInEdit(false);
		}
		if (editableOverlay != null) {
			editableOverlay.setInEdit(false);
		}
		activeSticker = v;
		activeSticker.setInEdit(true);
	}

	/**
	 * resId is the grid position, not a resource id. The id array follows selectedCategory, so a
	 * category outside 0 to 10 reuses the previous array. The new StickerView fills the whole
	 * canvas, is appended to stickerViews and becomes the active sticker.
	 */
	private void addSticker(int resId) {
		final StickerView sticker;
		sticker = new StickerView(this);
		if(selectedCategory == 0){
			stickerIds = stickerAdapter.category0Ids;
		}
		if(selectedCategory == 1){
			stickerIds = stickerAdapter.category1Ids;
		}
		if(selectedCategory == 2){
			stickerIds = stickerAdapter.category2Ids;
		}
		if(selectedCategory == 3){
			stickerIds = stickerAdapter.category3Ids;
		}
		if(selectedCategory == 4){
			stickerIds = stickerAdapter.category4Ids;
		}
		if(selectedCategory == 5){
			stickerIds = stickerAdapter.category5Ids;
		}
		if(selectedCategory == 6){
			stickerIds = stickerAdapter.category6Ids;
		}
		if(selectedCategory == 7){
			stickerIds = stickerAdapter.category7Ids;
		}
		if(selectedCategory == 8){
			stickerIds = stickerAdapter.category8Ids;
		}
		if(selectedCategory == 9){
			stickerIds = stickerAdapter.category9Ids;
		}
		if(selectedCategory == 10){
			stickerIds = stickerAdapter.category10Ids;
		}

		// The position must lie within the chosen category's id array.
		sticker.setImageResource(stickerIds[resId]);

		// Lets the background tap and saveImage deselect activeSticker, which is non-null from
		// this call on.
		editingActive = 1;

		sticker.setOperationListener(new StickerView.OperationListener() {

			@Override
			public void onDelete() {
				// Removes the sticker from both the order list and the layout, so neither keeps a
				// reference to it.
				stickerViews.remove(sticker);
				canvasLayout.removeView(sticker);
			}

			@Override
			public void onSelected(StickerView f) {
				if (editableOverlay != null) {
					editableOverlay.setInEdit(false);
				}
				// activeSticker is non-null here because this sticker was made active when it was
				// added.
				activeSticker.setInEdit(false);
				activeSticker = f;
				activeSticker.setInEdit(true);

			}

			@Override
			public void onMoveToTop(StickerView stickerView) {
				// Only stickerViews is reordered; canvasLayout's child order is not changed here.
				// For a list [a, b, c], moving b gives [a, c, b]. The last item returns early
				// because it is already on top.
				int position = stickerViews.indexOf(stickerView);
				if (position == stickerViews.size() - 1) {
					return;
				}
				stickerViews.add(stickerViews.remove(position));
			}
		});
		// Each sticker view is laid out over the whole canvas, so its drawing and touch handling
		// cover the full area.
		canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		stickerViews.add(sticker);
		setActiveSticker(sticker);
	}

	/**
	 * Blurs only when the drag ends, so one drag gives one blur. backgroundType picks the source:
	 * 1 camera, 2 gallery, 3 base photo and 4 loadedBitmap; any other value does nothing. The
	 * progress becomes the radius, so a release at 25 blurs with radius 25.
	 */
	private SeekBar.OnSeekBarChangeListener createBlurSeekListener() {
		return new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				blurRadius = blurSeekBar.getProgress();
				if (backgroundType == 1) {

					// The spinner shows first, the blur runs 1000 ms later and the dismiss 2000 ms
					// later. Both runnables run on the main looper in time order, so the dismiss
					// cannot run before the blur finishes.
					toggleLoading(5);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							backgroundImage
									.setImageBitmap(applyBlur(cameraBitmap,
											blurRadius));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				} else if (backgroundType == 2) {

					toggleLoading(5);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							backgroundImage
									.setImageBitmap(applyBlur(galleryBitmap,
											blurRadius));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				} else if (backgroundType == 3) {

					toggleLoading(5);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							// baseBitmap is the photo already scaled to the mask size, without the
							// mask. The blurred image therefore replaces the masked view.
							backgroundImage.setImageBitmap(applyBlur(baseBitmap, blurRadius));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				}

				else if (backgroundType == 4) {

					toggleLoading(5);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							backgroundImage.setImageBitmap(applyBlur(loadedBitmap, blurRadius));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				}

			}
		};
	}

	@Override
	public void finish() {
		// A popup that is still showing is closed instead of the activity
		if (popupWindow != null) {
			// popupWindow is cleared in both cases, so after a showing popup has been closed, the
			// next finish() call goes through to super.finish().
			boolean wasShowing = popupWindow.isShowing();
			if (wasShowing) {
				popupWindow.dismiss();
			}
			popupWindow = null;
			if (wasShowing) {
				return;
			}
		}
		super.finish();
	}

	/**
	 * Handles three request codes: 1111 fills the next sticker slot, 20 takes the camera picture,
	 * and pickRequestCode (1) takes the gallery picture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1111) {
			if (resultCode == RESULT_OK) {

				// The result carries the sticker position as a string under "param_result".
				// Integer.parseInt throws if it is not a number, and the index must fit the
				// current stickerIds array.
				Bundle b = data.getExtras();
				String code = b.getString("param_result");

				int id = Integer.parseInt(code);

				// The remove button becomes available as soon as a slot is filled.
				crossButton.setVisibility(View.VISIBLE);

				// Each result reveals the next slot and moves stickerStep on by one. Starting at
				// 1, three results show slots 2, 3 and 4 and leave stickerStep at 4. At 11 only a
				// toast appears and nothing more is shown.
				if (stickerStep == 1) {
					stickerStep = 2;

					// Slot 2 got its touch listener in onCreate. The later slots get theirs here
					// when they are first shown.
					stickerImage2.setVisibility(View.VISIBLE);

					stickerImage2.setImageResource(stickerIds[id]);
					Toast.makeText(this, "First Ghost", Toast.LENGTH_LONG)
							.show();

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					// The intrinsic size of the newest sticker replaces
					// stickerWidth/stickerHeight, which onTouch uses to centre every slot.
					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();

				} else if (stickerStep == 2) {
					stickerStep = 3;

					stickerImage3.setVisibility(View.VISIBLE);

					stickerImage3.setOnTouchListener(this);
					stickerImage3.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();

				} else if (stickerStep == 3) {
					stickerStep = 4;

					stickerImage4.setVisibility(View.VISIBLE);

					stickerImage4.setOnTouchListener(this);
					stickerImage4.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();

				} else if (stickerStep == 4) {
					stickerStep = 5;

					stickerImage5.setVisibility(View.VISIBLE);

					stickerImage5.setOnTouchListener(this);
					stickerImage5.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();

				} else if (stickerStep == 5) {
					stickerStep = 6;

					stickerImage6.setVisibility(View.VISIBLE);

					stickerImage6.setOnTouchListener(this);
					stickerImage6.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();

				} else if (stickerStep == 6) {
					stickerStep = 7;

					stickerImage7.setVisibility(View.VISIBLE);

					stickerImage7.setOnTouchListener(this);
					stickerImage7.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();

				} else if (stickerStep == 7) {
					stickerStep = 8;

					stickerImage8.setVisibility(View.VISIBLE);

					stickerImage8.setOnTouchListener(this);
					stickerImage8.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();

				} else if (stickerStep == 8) {
					stickerStep = 9;

					stickerImage9.setVisibility(View.VISIBLE);

					stickerImage9.setOnTouchListener(this);
					stickerImage9.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();
				} else if (stickerStep == 9) {
					stickerStep = 10;

					stickerImage10.setVisibility(View.VISIBLE);

					stickerImage10.setOnTouchListener(this);
					stickerImage10.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();
				}

				else if (stickerStep == 10) {
					stickerStep = 11;

					stickerImage11.setVisibility(View.VISIBLE);

					stickerImage11.setOnTouchListener(this);
					stickerImage11.setImageResource(stickerIds[id]);

					stickerDrawable = getResources().getDrawable(
							stickerIds[id]);

					stickerHeight = stickerDrawable.getIntrinsicHeight();
					stickerWidth = stickerDrawable.getIntrinsicWidth();
				}

				else if (stickerStep == 11) {
					Toast.makeText(this, "Maximum 10 Stickers", Toast.LENGTH_LONG)
							.show();

				}

			}
		}

		else if (20 == requestCode && resultCode == RESULT_OK) {
			backgroundType = 1;
			// The camera intent, started without an output file, returns its picture as a small
			// bitmap under the "data" extra.
			cameraBitmap = (Bitmap) data.getExtras().get("data");
			backgroundImage.setImageBitmap(cameraBitmap);
			backgroundImage.setVisibility(View.VISIBLE);
			// The dark canvas colour shows around the photo wherever the image view does not cover
			// it.
			canvasLayout.setBackgroundColor(Color.parseColor("#2e2d2d"));

		} else if (requestCode == pickRequestCode && resultCode == RESULT_OK
				&& null != data && data.getData() != null) {

			// Gallery pick with a non-null data URI. The file path from MediaStore is tried first;
			// otherwise the content stream is decoded.
			backgroundType = 2;
			galleryUri = data.getData();

			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Get the cursor. A provider may give none, no row or no file path; the picture is
			// then read from the picked content itself.
			Cursor cursor = getContentResolver().query(galleryUri,
					filePathColumn, null, null, null);
			String imgDecodableString = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// Move to first row
				if (cursor.moveToFirst() && columnIndex >= 0) {
					imgDecodableString = cursor.getString(columnIndex);
				}
				cursor.close();
			}
			if (imgDecodableString != null) {
				// BitmapFactory returns null when it cannot decode, and setImageBitmap(null) then
				// clears the view.
				galleryBitmap = BitmapFactory.decodeFile(imgDecodableString);
			} else {
				try {
					InputStream stream = getContentResolver().openInputStream(galleryUri);
					galleryBitmap = BitmapFactory.decodeStream(stream);
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			backgroundImage.setImageBitmap(galleryBitmap);
			backgroundImage.setVisibility(View.VISIBLE);
			canvasLayout.setBackgroundColor(Color.parseColor("#2e2d2d"));

		}
	}

	/**
	 * Back does not close the activity directly; it opens the exit confirmation dialog.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Wires the views, decodes the photo named in the intent, applies the start-up mask and
	 * installs every handler. Fields that handlers read later must be assigned before the user can
	 * click.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.happy_photoedit_activity_);
		AdManager.init(Happy_PhotoEdit_Activity_.this);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setVisibility(View.VISIBLE);
		stickerViews = new ArrayList<View>();
		Display display = getWindowManager().getDefaultDisplay();
		// Display centre used as the first slot position; on a 1080x1920 display this is (540,
		// 960).
		centerX = display.getWidth() / 2f;
		centerY = display.getHeight() / 2f;

		stickerImage2 = (ImageView) findViewById(R.id.jangoo2);
		stickerImage3 = (ImageView) findViewById(R.id.jangoo3);
		stickerImage4 = (ImageView) findViewById(R.id.jangoo4);
		stickerImage5 = (ImageView) findViewById(R.id.jangoo5);
		stickerImage6 = (ImageView) findViewById(R.id.jangoo6);
		stickerImage7 = (ImageView) findViewById(R.id.jangoo7);
		stickerImage8 = (ImageView) findViewById(R.id.jangoo8);
		stickerImage9 = (ImageView) findViewById(R.id.jangoo9);
		stickerImage10 = (ImageView) findViewById(R.id.jangoo10);
		stickerImage11 = (ImageView) findViewById(R.id.jangoo11);
		resetButton = (Button) findViewById(R.id.Reset);
		backgroundImage = (ImageView) findViewById(R.id.backgroundImage);

		opacitySeekBar = (SeekBar) findViewById(R.id.opacity);

		motionView = (Happy_MotionView_) findViewById(R.id.main_motion_view);

		// Slots start hidden; onActivityResult and crossButton reveal and hide them step by step.
		stickerImage2.setVisibility(View.GONE);
		stickerImage3.setVisibility(View.GONE);
		stickerImage4.setVisibility(View.GONE);
		stickerImage5.setVisibility(View.GONE);
		stickerImage6.setVisibility(View.GONE);
		stickerImage7.setVisibility(View.GONE);
		stickerImage8.setVisibility(View.GONE);
		stickerImage9.setVisibility(View.GONE);
		stickerImage10.setVisibility(View.GONE);

		opacitySeekBar.setVisibility(View.GONE);

		saveButton = (Button) findViewById(R.id.Save);
		shareButton = (Button) findViewById(R.id.ShareImage);
		crossButton = (Button) findViewById(R.id.cross);
		canvasLayout = (RelativeLayout) findViewById(R.id.Convas);
		removeCanvasText = (TextView) findViewById(R.id.removeCanvas);
		menuBar = (RelativeLayout) findViewById(R.id.menuBar);

		// Only slot 2 gets its touch listener here; later slots get theirs when request 1111 first
		// shows them.
		stickerImage2.setOnTouchListener(this);

		removeCanvasText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (canvasToggle == 1) {
					canvasToggle = 2;
					motionView.setControlItemsHidden(controlsHidden);

				} else if (canvasToggle == 2) {
					canvasToggle = 1;
					motionView.refresh();

				}

			}
		});

		// The ad call comes before saveImage, which may finish the activity.
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AdManager.showAd(getApplicationContext());
				saveImage();

			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				shareImage();

			}
		});

		// Restoring the unscaled original before applyMask stops repeated masks from scaling an
		// already scaled copy.
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AdManager.showAd(getApplicationContext());
				// 25 is the last index of maskResIds, which is R.drawable.color_64, the same
				// mask used at start-up.
				maskIndex = 25;
				baseBitmap = originalBitmap;
				applyMask(backgroundImage, maskIndex, maskSelection);

			}
		});

		backgroundImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// editingActive is 1 only after addSticker, so activeSticker is non-null when this
				// runs.
				if (editingActive == 1) {
					activeSticker.setInEdit(false);
				}

			}
		});

		// Hides the most recently shown slot and steps stickerStep back by one. At step 2 the
		// button also hides itself, and at step 1 a click does nothing.
		crossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (stickerStep == 11) {
					stickerStep = 10;

					stickerImage11.setVisibility(View.GONE);

				} else if (stickerStep == 10) {
					stickerStep = 9;

					stickerImage10.setVisibility(View.GONE);

				} else if (stickerStep == 9) {
					stickerStep = 8;

					stickerImage9.setVisibility(View.GONE);

				} else if (stickerStep == 8) {
					stickerStep = 7;

					stickerImage8.setVisibility(View.GONE);

				} else if (stickerStep == 7) {
					stickerStep = 6;

					stickerImage7.setVisibility(View.GONE);

				} else if (stickerStep == 6) {
					stickerStep = 5;

					stickerImage6.setVisibility(View.GONE);

				} else if (stickerStep == 5) {
					stickerStep = 4;

					stickerImage5.setVisibility(View.GONE);

				} else if (stickerStep == 4) {
					stickerStep = 3;

					stickerImage4.setVisibility(View.GONE);

				} else if (stickerStep == 3) {
					stickerStep = 2;

					stickerImage3.setVisibility(View.GONE);

				} else if (stickerStep == 2) {
					crossButton.setVisibility(View.INVISIBLE);

					stickerStep = 1;

					stickerImage2.setVisibility(View.GONE);

				}

			}
		});

		// The starting photo counts as backgroundType 3 and bgMode 3, so blur and flip use
		// baseBitmap until another source is chosen.
		backgroundType = 3;

		bgMode = 3;
		startFlag = 1;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent extras must contain a decodable image path under "name", because applyMask
		// below scales baseBitmap straight away.
		String name = (String) bundle.get("name");

		baseBitmap = BitmapFactory.decodeFile(name);
		originalBitmap = baseBitmap;

		loadCount = 1;
		// Shows the photo under mask 25 at start-up. This also replaces baseBitmap with a copy at
		// the mask's size.
		applyMask(backgroundImage, maskIndex, maskSelection);

		Toast.makeText(this, "Double Tap To Zoom, Drag To Adjust Image", Toast.LENGTH_SHORT).show();

		// Changes the view alpha of the slot matching stickerStep, which is the most recently
		// shown one. Steps 1 and 11 are ignored. Progress 128 gives alpha 128 / 255, about 0.5.
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				ImageView target;
				if (stickerStep == 2) {
					target = stickerImage2;
				} else if (stickerStep == 3) {
					target = stickerImage3;
				} else if (stickerStep == 4) {
					target = stickerImage4;
				} else if (stickerStep == 5) {
					target = stickerImage5;
				} else if (stickerStep == 6) {
					target = stickerImage6;
				} else if (stickerStep == 7) {
					target = stickerImage7;
				} else if (stickerStep == 8) {
					target = stickerImage8;
				} else if (stickerStep == 9) {
					target = stickerImage9;
				} else if (stickerStep == 10) {
					target = stickerImage10;
				} else {
					return;
				}
				target.setAlpha(progress / 255.0f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		customList = (HorizontalListView)
				findViewById(R.id.hlvCustomList);
		backImagesList = (HorizontalListView)
				findViewById(R.id.backImagesArray);
		maskList = (HorizontalListView)
				findViewById(R.id.masking);
		colorsList = (HorizontalListView)
				findViewById(R.id.colors);

		final CustomListAdapter customListAdapter = new CustomListAdapter(this, customItems);

		final MaskListAdapter maskListAdapter = new MaskListAdapter(this, maskItems);

		customList.setAdapter(customListAdapter);

		maskList.setAdapter(maskListAdapter);

		backImagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// Shared click counter for ads: when the count equals the limit it resets to 1 and
				// shows an ad; otherwise it counts up. With a limit of 3 and a count of 1, the
				// first two clicks raise it to 3 and the third shows an ad.
				if(ClickTracker.clickLimit == ClickTracker.clickCount){
					ClickTracker.clickCount = 1;
					AdManager.showAd(getApplicationContext());
				}else{

					ClickTracker.clickCount++;
				}

				// A list background hides the photo view and draws the chosen drawable behind the
				// canvas, which is why the blur button refuses bgMode 1.
				bgMode = 1;
				backgroundImage.setVisibility(View.GONE);

				canvasLayout
						.setBackgroundResource(backgroundIds[position]);

			}
		});

		colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(ClickTracker.clickLimit == ClickTracker.clickCount){
					ClickTracker.clickCount = 1;
					AdManager.showAd(getApplicationContext());
				}else{

					ClickTracker.clickCount++;
				}
				bgMode = 1;
				// The mask is applied again with the current maskIndex.
				maskSelection = position;

				applyMask(backgroundImage, maskIndex, maskSelection);

			}
		});

		maskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				if(ClickTracker.clickLimit == ClickTracker.clickCount){
					ClickTracker.clickCount = 1;
					AdManager.showAd(getApplicationContext());
				}else{

					ClickTracker.clickCount++;
				}
				// The list position is used directly as a maskResIds index, so the list must
				// have no more than 26 items.
				maskIndex = position;

				// baseBitmap was already scaled to the previous mask's size, so this pick rescales
				// that copy again.
				applyMask(backgroundImage, maskIndex, maskSelection);

			}
		});

		customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				if(ClickTracker.clickLimit == ClickTracker.clickCount){
					ClickTracker.clickCount = 1;
					AdManager.showAd(getApplicationContext());
				}else{

					ClickTracker.clickCount++;
				}

				// showStickerDialog builds the adapter for this category, and addSticker later
				// reads the same selectedCategory.
				selectedCategory = position;
				showStickerDialog(selectedCategory);

			}
		});

		final Button backGalleryButton = (Button) findViewById(R.id.backGallary);
		final Button backCameraButton = (Button) findViewById(R.id.backCamera);
		final Button backColorButton = (Button) findViewById(R.id.backDilogColor);
		Button backgroundButton = (Button) findViewById(R.id.backGround);
		Button pixelEffectButton = (Button) findViewById(R.id.pixelEffect);
		Button blurButton = (Button) findViewById(R.id.Blur);
		Button stickersButton = (Button) findViewById(R.id.Stickers);
		final Button frontFlipButton = (Button) findViewById(R.id.frontFlip);
		final Button backFlipButton = (Button) findViewById(R.id.backFlip);
		Button crossStickButton = (Button) findViewById(R.id.crossStick);
		removeStickersLayout = (LinearLayout) findViewById(R.id.RemoveStickers);
		Button flipButton = (Button) findViewById(R.id.Flip);
		Button rotateRightButton = (Button) findViewById(R.id.RotateRight);
		Button rotateLeftButton = (Button) findViewById(R.id.RotateLeft);
		Button rotateBackButton = (Button) findViewById(R.id.RotateBack);
		Button cropButton = (Button) findViewById(R.id.Crop);

		// This local shadows the field of the same name. It is copied into the field after the
		// handlers are installed.
		final LinearLayout backgroundSelectionLayout = (LinearLayout) findViewById(R.id.backGroundImageSelection);
		blurSeekBar = (SeekBar) findViewById(R.id.blur_radius);

		colorsList.setVisibility(View.GONE);
		removeStickersLayout.setVisibility(View.GONE);

		backGalleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(ClickTracker.clickLimit == ClickTracker.clickCount){
					ClickTracker.clickCount = 1;
					AdManager.showAd(getApplicationContext());
				}else{

					ClickTracker.clickCount++;
				}

				// bgMode changes before any result arrives. The background itself changes only in
				// onActivityResult.
				bgMode = 2;
				backImagesList.setVisibility(View.GONE);
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, pickRequestCode);

			}
		});
		crossStickButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Refreshes the motion view through its message queue, so the refresh runs after
				// this click returns.
				refreshMotionView();

			}
		});

		backCameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(ClickTracker.clickLimit == ClickTracker.clickCount){
					ClickTracker.clickCount = 1;
					AdManager.showAd(getApplicationContext());
				}else{

					ClickTracker.clickCount++;
				}

				bgMode = 2;
				backImagesList.setVisibility(View.GONE);
				colorsList.setVisibility(View.GONE);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 20 routes the camera result to the camera branch of
				// onActivityResult.
				startActivityForResult(cameraIntent, 20);

			}
		});

		// Switches the panel from source buttons to the colour list, whose clicks re-apply the
		// mask.
		backColorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				backImagesList.setVisibility(View.GONE);
				colorsList.setVisibility(View.VISIBLE);
				backCameraButton.setVisibility(View.GONE);
				backGalleryButton.setVisibility(View.GONE);
				backColorButton.setVisibility(View.GONE);

			}
		});

		blurSeekBar.setOnSeekBarChangeListener(createBlurSeekListener());

		// Shows the colour list and hides every other tool panel and control.
		backgroundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				backgroundSelectionLayout.setVisibility(View.INVISIBLE);
				backColorButton.setVisibility(View.INVISIBLE);
				backCameraButton.setVisibility(View.INVISIBLE);
				backGalleryButton.setVisibility(View.INVISIBLE);
				colorsList.setVisibility(View.VISIBLE);
				frontFlipButton.setVisibility(View.INVISIBLE);
				backFlipButton.setVisibility(View.INVISIBLE);
				blurSeekBar.setVisibility(View.INVISIBLE);
				maskList.setVisibility(View.INVISIBLE);
				customList.setVisibility(View.INVISIBLE);

			}
		});

		pixelEffectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(ClickTracker.clickLimit == ClickTracker.clickCount){
					ClickTracker.clickCount = 1;
					AdManager.showAd(getApplicationContext());
				}else{

					ClickTracker.clickCount++;
				}

				// Shows the mask list and hides the other tool panels.
				textMode = 2;
				backgroundSelectionLayout.setVisibility(View.INVISIBLE);
				backColorButton.setVisibility(View.INVISIBLE);
				backCameraButton.setVisibility(View.INVISIBLE);
				backGalleryButton.setVisibility(View.INVISIBLE);

				maskList.setVisibility(View.VISIBLE);
				colorsList.setVisibility(View.INVISIBLE);
				frontFlipButton.setVisibility(View.INVISIBLE);
				backFlipButton.setVisibility(View.INVISIBLE);
				blurSeekBar.setVisibility(View.INVISIBLE);
				customList.setVisibility(View.INVISIBLE);
				menuBar.setVisibility(View.VISIBLE);

			}
		});

		blurButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				textMode = 1;

				// A list background in bgMode 1 has no bitmap to blur, so only a toast is shown
				// and the flip control is hidden.
				if(bgMode == 1){
					backFlipButton.setVisibility(View.GONE);
					Toast.makeText(Happy_PhotoEdit_Activity_.this, "only Blur Background Images", Toast.LENGTH_SHORT).show();
				}else if(bgMode == 2){

					backgroundSelectionLayout.setVisibility(View.INVISIBLE);
					colorsList.setVisibility(View.GONE);

					colorButton.setVisibility(View.INVISIBLE);

					blurSeekBar.setVisibility(View.VISIBLE);

					customList.setVisibility(View.INVISIBLE);

					frontFlipButton.setVisibility(View.INVISIBLE);

					backFlipButton.setVisibility(View.INVISIBLE);

				}else if(bgMode == 3){

					backgroundSelectionLayout.setVisibility(View.INVISIBLE);

					colorButton.setVisibility(View.INVISIBLE);

					blurSeekBar.setVisibility(View.VISIBLE);

					customList.setVisibility(View.INVISIBLE);

					frontFlipButton.setVisibility(View.INVISIBLE);

					backFlipButton.setVisibility(View.INVISIBLE);

				}
			}

		});

		// Shows the category list; a category click opens the sticker grid dialog.
		stickersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				textMode = 1;

				colorsList.setVisibility(View.GONE);

				backgroundSelectionLayout.setVisibility(View.INVISIBLE);
				backColorButton.setVisibility(View.INVISIBLE);
				blurSeekBar.setVisibility(View.INVISIBLE);
				customList.setVisibility(View.VISIBLE);
				backImagesList.setVisibility(View.GONE);

				maskList.setVisibility(View.INVISIBLE);

				colorButton.setVisibility(View.INVISIBLE);

				Happy_PhotoEdit_Activity_.this.frontFlipButton.setVisibility(View.INVISIBLE);
				colorsList.setVisibility(View.INVISIBLE);

				menuBar.setVisibility(View.VISIBLE);

			}
		});

		// Click handlers read these fields only when clicked, which is after onCreate returns.
		// They therefore see the values set here: colorButton is the background-colour button, and
		// frontFlipButton is the front flip button.
		this.backFlipButton = backFlipButton;
		this.backgroundSelectionLayout = backgroundSelectionLayout;
		this.colorButton = backColorButton;
		this.frontFlipButton = frontFlipButton;

		flipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Mirroring needs a bitmap background, so the flip control is hidden in bgMode 1.
				if(bgMode == 1){
					backFlipButton.setVisibility(View.GONE);
				}else{
					backFlipButton.setVisibility(View.VISIBLE);
				}
				textMode = 1;

				colorsList.setVisibility(View.GONE);

				backImagesList.setVisibility(View.GONE);
				backgroundSelectionLayout.setVisibility(View.INVISIBLE);
				colorButton.setVisibility(View.INVISIBLE);

				blurSeekBar.setVisibility(View.INVISIBLE);

				customList.setVisibility(View.INVISIBLE);

				frontFlipButton.setVisibility(View.VISIBLE);

			}
		});

		// Blurs the current source synchronously with the current blurRadius, then mirrors it
		// after 1000 ms and dismisses the spinner after 2000 ms. Each click blurs again from the
		// unmirrored source, so blurs do not build up, and flipBitmap's state decides whether the
		// result is mirrored.
		backFlipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (backgroundType == 1) {

					toggleLoading(5);

					filteredBitmap = applyBlur(cameraBitmap, blurRadius);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							backgroundImage
									.setImageBitmap(flipBitmap(filteredBitmap));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				} else if (backgroundType == 2) {
					toggleLoading(5);

					filteredGallery = applyBlur(galleryBitmap, blurRadius);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							backgroundImage
									.setImageBitmap(flipBitmap(filteredGallery));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				} else if (backgroundType == 3) {
					toggleLoading(5);

					filteredBase = applyBlur(baseBitmap, blurRadius);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							backgroundImage
									.setImageBitmap(flipBitmap(filteredBase));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				}

				else if (backgroundType == 4) {
					toggleLoading(5);

					filteredLoaded = applyBlur(loadedBitmap, blurRadius);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							backgroundImage
									.setImageBitmap(flipBitmap(filteredLoaded));

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							toggleLoading(3);

						}
					}, 2000);

				}

			}
		});

		// Each click adds 90 degrees with no wrap-around, so three clicks give 270 and four give
		// 360.
		rotateBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				float rot = backgroundImage.getRotation();
				backgroundImage.setRotation(rot + 90);
			}
		});

		// Initial placement for slot 2 using the default 10x10 size at scale 0.4. halfWidth is
		// 10 * 0.4 / 2 = 2, so on a 1080-wide display the left edge goes to 538.
		float halfWidth, halfHeight;

		halfWidth = (stickerWidth * stickerScale / 2);
		halfHeight = (stickerHeight * stickerScale / 2);

		// stickerMatrix is fresh here. onTouch resets it before rebuilding, so the first touch
		// replaces this start-up placement.
		stickerMatrix.postScale(stickerScale, stickerScale);
		stickerMatrix.postTranslate(centerX - halfWidth, centerY - halfHeight);
		stickerImage2.setImageMatrix(stickerMatrix);

		scaleDetector = new ScaleGestureDetector(getApplicationContext(),
				new ScaleHandler());
		rotationDetector = new RotationGestureDetector(
				getApplicationContext(), new RotationHandler());
		moveDetector = new MoveGestureDetector(getApplicationContext(),
				new MoveHandler());

		openPopupButton = (Button) findViewById(R.id.openPopUp);
		snapTextButton = (Button) findViewById(R.id.snapText);

		// Inflates a new popup on each click. fontStyle, shadowIndex, textColorIndex and the
		// shadow values persist between openings, while the preview starts again from its layout
		// look and the sample text.
		openPopupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				popupView = layoutInflater.inflate(R.layout.happy_popup_view_, null);
				popupWindow = new PopupWindow(popupView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				dismissButton = (Button) popupView.findViewById(R.id.dismiss);

				styleButton = (Button) popupView.findViewById(R.id.style);
				colorPickButton = (Button) popupView.findViewById(R.id.color);
				boldButton = (Button) popupView.findViewById(R.id.bold);
				italicButton = (Button) popupView.findViewById(R.id.italic);
				boldItalicButton = (Button) popupView.findViewById(R.id.boldItalic);
				normalButton = (Button) popupView.findViewById(R.id.normal);
				alertBoxButton = (Button) popupView.findViewById(R.id.alertBox);

				previewText = (TextView) popupView.findViewById(R.id.text);
				colorView1 = (TextView) popupView.findViewById(R.id.col1);
				colorView2 = (TextView) popupView.findViewById(R.id.col2);
				colorView3 = (TextView) popupView.findViewById(R.id.col3);
				colorView4 = (TextView) popupView.findViewById(R.id.col4);
				colorView5 = (TextView) popupView.findViewById(R.id.col5);
				colorView6 = (TextView) popupView.findViewById(R.id.col6);
				colorView7 = (TextView) popupView.findViewById(R.id.col7);

				shadowView1 = (TextView) popupView.findViewById(R.id.scol1);
				shadowView2 = (TextView) popupView.findViewById(R.id.scol2);
				shadowView3 = (TextView) popupView.findViewById(R.id.scol3);
				shadowView4 = (TextView) popupView.findViewById(R.id.scol4);
				shadowView5 = (TextView) popupView.findViewById(R.id.scol5);
				shadowView6 = (TextView) popupView.findViewById(R.id.scol6);
				shadowView7 = (Button) popupView.findViewById(R.id.scol7);

				fontView1 = (TextView) popupView.findViewById(R.id.font1);
				fontView2 = (TextView) popupView.findViewById(R.id.font2);
				fontView3 = (TextView) popupView.findViewById(R.id.font3);
				fontView4 = (TextView) popupView.findViewById(R.id.font4);
				fontView5 = (TextView) popupView.findViewById(R.id.font5);
				fontView6 = (TextView) popupView.findViewById(R.id.font6);
				fontView7 = (TextView) popupView.findViewById(R.id.font7);
				fontView8 = (TextView) popupView.findViewById(R.id.font8);
				fontView9 = (TextView) popupView.findViewById(R.id.font9);

				// The X and Y bars map progress p to an offset of p - 50, so progress 80 gives 30
				// and 0 gives -50. The radius bar uses its progress directly.
				SeekBar shadowXSeekBar = (SeekBar) popupView.findViewById(R.id.seek1);
				SeekBar shadowYSeekBar = (SeekBar) popupView.findViewById(R.id.seek2);
				SeekBar shadowRadiusSeekBar = (SeekBar) popupView.findViewById(R.id.seek3);

				final RelativeLayout stylesLayout = (RelativeLayout) popupView.findViewById(R.id.styles);
				final RelativeLayout fontsLayout = (RelativeLayout) popupView.findViewById(R.id.fonts);
				final RelativeLayout shadowColorLayout = (RelativeLayout) popupView.findViewById(R.id.shadowcolor);
				RelativeLayout listLayout = (RelativeLayout) popupView.findViewById(R.id.list);

				// All three sub-panels start hidden. The style button shows styles and fonts, and
				// the colour button shows the shadow colours.
				stylesLayout.setVisibility(View.GONE);
				fontsLayout.setVisibility(View.GONE);
				shadowColorLayout.setVisibility(View.GONE);

				styleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						stylesLayout.setVisibility(View.VISIBLE);
						fontsLayout.setVisibility(View.VISIBLE);
						shadowColorLayout.setVisibility(View.GONE);

					}
				});

				colorPickButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						stylesLayout.setVisibility(View.GONE);
						fontsLayout.setVisibility(View.GONE);
						shadowColorLayout.setVisibility(View.VISIBLE);

					}
				});

				previewText.setText("Example Text");

				shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(
							SeekBar seekBar,
							int progress,
							boolean fromUser
					){
						// The offset is stored so the other bars and the dismiss handler keep it.
						previewText.setShadowLayer(shadowRadius, progress - 50, shadowOffsetY, shadowColor);
						shadowOffsetX = progress - 50;

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

				shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(
							SeekBar seekBar,
							int progress,
							boolean fromUser
					){
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, progress - 50, shadowColor);
						shadowOffsetY = progress - 50;

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

				shadowRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(
							SeekBar seekBar,
							int progress,
							boolean fromUser
					){
						previewText.setShadowLayer(progress, shadowOffsetX, shadowOffsetY, shadowColor);
						shadowRadius = progress;

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

				// Once a text has been added, reopening the popup hides the motion view controls.
				if(popupShown == 1){

					motionView.setControlItemsHidden(controlsHidden);
				}

				alertBoxButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set before the dialog returns, so a cancelled dialog, or a text over 20
						// letters, leaves userText at its previous value for the next dismiss.
						textEditCount++;
						hasCustomText = 1;
						showDialog(0);

					}
				});

				boldButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(ClickTracker.clickLimit == ClickTracker.clickCount){
							ClickTracker.clickCount = 1;
							AdManager.showAd(getApplicationContext());
						}else{

							ClickTracker.clickCount++;
						}

						// fontStyle holds one value, so bold replaces any font chosen before it.
						// setTypeface(null, BOLD) also returns the preview to the default family.
						fontStyle = 7;
						normalButton.setBackgroundResource(R.drawable.btn_normal);
						previewText.setTypeface(null, Typeface.BOLD);
						boldButton.setBackgroundResource(R.drawable.btn_bold_hover);

					}
				});

				italicButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 8;
						normalButton.setBackgroundResource(R.drawable.btn_normal);
						previewText.setTypeface(null, Typeface.ITALIC);
						italicButton.setBackgroundResource(R.drawable.btn_italics_hover);

					}
				});

				boldItalicButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 9;
						normalButton.setBackgroundResource(R.drawable.btn_normal);
						previewText.setTypeface(null, Typeface.BOLD_ITALIC);
						boldItalicButton.setBackgroundResource(R.drawable.btn_bold_italics_hover);

					}
				});

				normalButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(ClickTracker.clickLimit == ClickTracker.clickCount){
							ClickTracker.clickCount = 1;
							AdManager.showAd(getApplicationContext());
						}else{

							ClickTracker.clickCount++;
						}

						fontStyle = 10;
						previewText.setTypeface(null, Typeface.NORMAL);
						normalButton.setBackgroundResource(R.drawable.btn_normal_hover);
						boldItalicButton.setBackgroundResource(R.drawable.btn_bold_italics);
						italicButton.setBackgroundResource(R.drawable.btn_italics);
						boldButton.setBackgroundResource(R.drawable.btn_bold);

					}
				});

				colorView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(ClickTracker.clickLimit == ClickTracker.clickCount){
							ClickTracker.clickCount = 1;
							AdManager.showAd(getApplicationContext());
						}else{

							ClickTracker.clickCount++;
						}
						// The dismiss handler maps index 1 back to the same black, so the preview
						// and the placed text match.
						textColorIndex = 1;
						previewText.setTextColor(Color.parseColor("#000000"));

					}
				});

				colorView2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						textColorIndex = 2;
						previewText.setTextColor(Color.parseColor("#ff5733"));

					}
				});

				colorView3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textColorIndex = 3;
						previewText.setTextColor(Color.parseColor("#fff133"));

					}
				});

				colorView4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textColorIndex = 4;
						previewText.setTextColor(Color.parseColor("#56ff33"));

					}
				});

				colorView5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textColorIndex = 5;
						previewText.setTextColor(Color.parseColor("#0d44fa"));

					}
				});

				colorView6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textColorIndex = 6;
						previewText.setTextColor(Color.parseColor("#fa0de9"));

					}
				});

				colorView7.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textColorIndex = 7;
						// Index 7 takes textColor on dismiss. textColor changes only if a colour
						// is picked in the dialog.
						pickTextColor();

					}
				});

				shadowView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The preset colour goes both to the preview and to shadowColor, so the
						// offset and radius bars keep that colour.
						shadowIndex = 1;
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, Color.parseColor("#000000"));
						shadowColor = Color.parseColor("#000000");

					}
				});

				shadowView2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shadowIndex = 2;
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, Color.parseColor("#ff5733"));
						shadowColor = Color.parseColor("#ff5733");

					}
				});

				shadowView3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shadowIndex = 3;
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, Color.parseColor("#fff133"));
						shadowColor = Color.parseColor("#fff133");

					}
				});

				shadowView4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shadowIndex = 4;
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, Color.parseColor("#56ff33"));
						shadowColor = Color.parseColor("#56ff33");

					}
				});

				shadowView5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shadowIndex = 5;
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, Color.parseColor("#0d44fa"));
						shadowColor = Color.parseColor("#0d44fa");

					}
				});

				shadowView6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shadowIndex = 6;
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, Color.parseColor("#fa0de9"));
						shadowColor = Color.parseColor("#fa0de9");

					}
				});

				shadowView7.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shadowIndex = 7;

						pickShadowColor();
					}
				});

				fontView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(ClickTracker.clickLimit == ClickTracker.clickCount){
							ClickTracker.clickCount = 1;
							AdManager.showAd(getApplicationContext());
						}else{

							ClickTracker.clickCount++;
						}
						fontStyle = 1;
						// The font is loaded from the fonts folder of the app assets. It is loaded
						// again on dismiss from the stored fontStyle.
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BLKCHCRY.TTF");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 2;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Qoncrete.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(ClickTracker.clickLimit == ClickTracker.clickCount){
							ClickTracker.clickCount = 1;
							AdManager.showAd(getApplicationContext());
						}else{

							ClickTracker.clickCount++;
						}
						fontStyle = 3;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/CoventryGarden.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 4;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/RaceFlow.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 5;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Relief_BD.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 6;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/LABRIT__.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView7.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 11;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/quaderno_bianco_regular.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView8.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(ClickTracker.clickLimit == ClickTracker.clickCount){
							ClickTracker.clickCount = 1;
							AdManager.showAd(getApplicationContext());
						}else{

							ClickTracker.clickCount++;
						}
						fontStyle = 12;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Thirdly.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				fontView9.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fontStyle = 13;
						currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/FutureStyle.ttf");
						previewText.setTypeface(currentTypeface);

					}
				});

				dismissButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Builds a new StyledTextView from the stored text, shadow, colour and
						// font state, adds it to the canvas, enables the canvas toggle and closes
						// the popup.
						final StyledTextView styledText = new StyledTextView(
								Happy_PhotoEdit_Activity_.this);

						popupShown = 1;

						String text;
						// The first dismiss without text entry uses the sample text. If the entry
						// button was tapped first, textEditCount is already above 0 and
						// hasCustomText is 1, so userText is used. hasCustomText is never reset in
						// this class, so later dismisses keep reusing userText.
						if(textEditCount==0){
							textEditCount++;
							text = "Example Text";
							styledText.setText(text);

							// The default shadow colour is replaced below when shadowIndex is 1 to
							// 7. Index 7 uses shadowColor, initially white.
							styledText.setShadow(shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#FF3D803D"));
						}
						else if(textEditCount > 0 && hasCustomText == 1){
							text = userText;
							styledText.setText(text);

							styledText.setShadow(shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#FF3D803D"));

						}else if(textEditCount > 0 ){
							text = "Example Text";
							styledText.setText(text);

							styledText.setShadow(shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#FF3D803D"));

						}

						if(shadowIndex == 1){
							styledText.setShadow(
									shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#000000"));
						}

						if(shadowIndex == 2){
							styledText.setShadow(
									shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#ff5733"));
						}

						if(shadowIndex == 3){
							styledText.setShadow(
									shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#fff133"));
						}

						if(shadowIndex == 4){
							styledText.setShadow(
									shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#56ff33"));
						}

						if(shadowIndex == 5){
							styledText.setShadow(
									shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#0d44fa"));
						}

						if(shadowIndex == 6){
							styledText.setShadow(
									shadowRadius,
									shadowOffsetX,
									shadowOffsetY,
									Color.parseColor("#fa0de9"));
						}

						if(shadowIndex == 7){
							styledText.setShadow(
									shadowRadius,
									shadowOffsetX,
									shadowOffsetY, shadowColor);

						}

						// With textColorIndex 0 none of these branches match and StyledTextView
						// keeps its own colour.
						if(textColorIndex == 1){
							styledText.setColor(Color.parseColor("#000000"));
						}

						if(textColorIndex == 2){
							styledText.setColor(Color.parseColor("#ff5733"));
						}

						if(textColorIndex == 3){
							styledText.setColor(Color.parseColor("#fff133"));
						}

						if(textColorIndex==4){
							styledText.setColor(Color.parseColor("#56ff33"));
						}
						if(textColorIndex==5){
							styledText.setColor(Color.parseColor("#0d44fa"));
						}
						if(textColorIndex==6){
							styledText.setColor(Color.parseColor("#fa0de9"));
						}

						if(textColorIndex==7){
							styledText.setColor(textColor);
						}

						// Only one fontStyle branch can match, so a bold, italic or normal choice
						// leaves the default family.
						if(fontStyle == 1){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BLKCHCRY.TTF");
							styledText.setTypeface(currentTypeface);
						}
						if(fontStyle == 2){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Qoncrete.ttf");
							styledText.setTypeface(currentTypeface);
						}
						if(fontStyle == 3){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/CoventryGarden.ttf");
							styledText.setTypeface(currentTypeface);
						}
						if(fontStyle == 4){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/RaceFlow.ttf");
							styledText.setTypeface(currentTypeface);
						}
						if(fontStyle == 5){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Relief_BD.ttf");
							styledText.setTypeface(currentTypeface);
						}
						if(fontStyle == 6){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/LABRIT__.ttf");
							styledText.setTypeface(currentTypeface);
						}

						if(fontStyle == 7){
							styledText.setStyle(Typeface.BOLD);
						}
						if(fontStyle == 8){
							styledText.setStyle(Typeface.ITALIC);
						}
						if(fontStyle == 9){
							styledText.setStyle(Typeface.BOLD_ITALIC);
						}
						if(fontStyle == 10){
							styledText.setStyle(Typeface.NORMAL);
						}
						if(fontStyle == 11){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/quaderno_bianco_regular.ttf");
							styledText.setTypeface(currentTypeface);
						}
						if(fontStyle == 12){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Thirdly.ttf");
							styledText.setTypeface(currentTypeface);
						}

						if(fontStyle == 13){
							currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/FutureStyle.ttf");
							styledText.setTypeface(currentTypeface);
						}

						canvasLayout.addView(styledText);
						canvasToggle = 1;
						editMode = 1;
						removeCanvasText.setVisibility(View.VISIBLE);
						// popupWindow stays set but is no longer showing, so the next finish()
						// clears it and goes on to close the activity.
						popupWindow.dismiss();

					}
				});
				popupWindow.showAsDropDown(popupView, 0, 0);
			}

		});

		snapTextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Managed dialog 1 places a plain text item straight onto the canvas.
				showDialog(1);

			}
		});
	}

	/**
	 * Name of the last saved PNG. Static, so it stays set after this activity finishes.
	 */
	static String savedFileName;
	File saveDir;
	File savedFile = null;

	Button saveButton, shareButton, crossButton;

	Intent shareIntent;

	private int savePending;
	/**
	 * Becomes 1 only after a successful save; shareImage refuses to share until then.
	 */
	int shareReady;
	/**
	 * Source used for blur and flip: 1 camera, 2 gallery, 3 starting photo and 4 loadedBitmap.
	 */
	int backgroundType;
	/**
	 * Drawables indexed by the clicked position in backImagesList.
	 */
	Integer[] backgroundIds = new Integer[]{};

	/**
	 * Full-screen transparent dialog that ignores outside taps. Categories 0 to 10 choose the
	 * adapter; any other value reuses the previous adapter. A tap adds that grid position as a
	 * sticker and closes the dialog.
	 */
	public void showStickerDialog(int category) {

		final Dialog stickerDialog = new Dialog(Happy_PhotoEdit_Activity_.this);
		stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		stickerDialog.setContentView(R.layout.happy_stickers_view_);
		stickerDialog.setCanceledOnTouchOutside(false);
		stickerDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		// The dialog's window attributes are copied and then widened to fill the screen in both
		// directions.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(stickerDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		stickerDialog.getWindow().setAttributes(lp);

		stickerGrid = (GridView) stickerDialog.findViewById(R.id.gridView1);

		if(category == 0){
			stickerAdapter = new StickerAdapter(this, stickerSet0, category);
		}

		if(category == 1){
			stickerAdapter = new StickerAdapter(this, stickerSet1, category);
		}
		if(category == 2){
			stickerAdapter = new StickerAdapter(this, stickerSet2, category);
		}
		if(category == 3){
			stickerAdapter = new StickerAdapter(this, stickerSet3, category);
		}
		if(category == 4){
			stickerAdapter = new StickerAdapter(this, stickerSet4, category);
		}
		if(category == 5){
			stickerAdapter = new StickerAdapter(this, stickerSet5, category);
		}
		if(category == 6){
			stickerAdapter = new StickerAdapter(this, stickerSet6, category);
		}
		if(category == 7){
			stickerAdapter = new StickerAdapter(this, stickerSet7, category);
		}
		if(category == 8){
			stickerAdapter = new StickerAdapter(this, stickerSet8, category);
		}
		if(category == 9){
			stickerAdapter = new StickerAdapter(this, stickerSet9, category);
		}
		if(category == 10){
			stickerAdapter = new StickerAdapter(this, stickerSet10, category);
		}

		stickerGrid.setAdapter(stickerAdapter);

		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// addSticker maps this grid position through selectedCategory, which equals this
				// dialog's category when it was opened from the category list.
				addSticker(position);

				stickerDialog.dismiss();
			}

		});
		stickerDialog.show();

	}

	/**
	 * Hides edit controls first so they are not captured, then saves the canvas drawing cache. On
	 * success it finishes and opens the share screen. On an exception it says the photo was not
	 * saved, shows the text frames again and stays open.
	 */
	public void saveImage() {

		if(editMode == 1){
			motionView.setControlItemsHidden(controlsHidden);
		}

		if(editingActive==1){
			activeSticker.setInEdit(false);
		}

		// The cache is enabled just before capture and disabled again on both the success and
		// failure paths.
		canvasLayout.setDrawingCacheEnabled(true);
		Calendar cal = Calendar.getInstance();
		Bitmap bitmap = canvasLayout.getDrawingCache();
		try {

			saveDir = new File(Environment.getExternalStorageDirectory()
					+ "/Jewellery");
			if (!saveDir.exists()) {
				saveDir.mkdirs();
				Toast.makeText(this, "Saving in Jewellery", Toast.LENGTH_LONG).show();
			}

			// Named from the current time in milliseconds, so a time of 12345 gives
			// image12345.png.
			savedFileName = "image" + cal.getTimeInMillis() + ".png";
			savedFile = new File(saveDir.getAbsolutePath() + "/"
					+ savedFileName);
			FileOutputStream fo = new FileOutputStream(savedFile);

			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.close();

			// Scanning makes the new file visible to media apps; the completion callback does
			// nothing.
			MediaScannerConnection.scanFile(Happy_PhotoEdit_Activity_.this,
					new String[] { savedFile.toString() }, null,

					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});

			Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();

			if(editMode == 1){
				motionView.refresh();
			}

			shareReady = 1;
			savePending = 1;
			canvasLayout.setDrawingCacheEnabled(false);

			// finish() comes before starting the share screen. The overridden finish() returns
			// early while the popup is showing, and the share screen is started in either case.
			finish();
			Intent to = new Intent(Happy_PhotoEdit_Activity_.this, Happy_SaveImgShare_Activity_.class);
			startActivity(to);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Photo not saved", Toast.LENGTH_LONG).show();
			if(editMode == 1){
				motionView.refresh();
			}
			canvasLayout.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Decodes mask maskId from maskResIds, which has 26 entries, so maskId must be 0 to 25. It
	 * then paints the photo under it with DARKEN and shows the result in view. The third argument
	 * is not read here.
	 */
	public void applyMask(ImageView view, int maskId, int applyMaskIndex) {

		Bitmap mask, masked;
		mask = BitmapFactory.decodeResource(getResources(), maskResIds[maskId]);

		// create new bitmap
		masked = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		// baseBitmap is replaced by a copy at the mask's size, so later blurs and flips of
		// backgroundType 3 work at that size.
		baseBitmap = Bitmap.createScaledBitmap(baseBitmap, mask.getWidth(), mask.getHeight(), true);

		Canvas c = new Canvas(masked);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// set transfer mode
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DARKEN));

		// draw bitmaps
		c.drawBitmap(baseBitmap, 0, 0, null);
		// With both pixels opaque, DARKEN keeps the smaller value in each channel. A photo pixel
		// (200, 120, 40) under a mask pixel (100, 150, 150) becomes (100, 120, 40).
		c.drawBitmap(mask, 0, 0, paint);

		// remove transfer mode
		paint.setXfermode(null);
		view.setImageBitmap(masked);
		// CENTER_CROP fills the view and crops whichever dimension overflows.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);

	}

	/**
	 * Shares savedFile through a chooser as an image file URI, only after a successful save has
	 * set shareReady; otherwise a toast asks for a save first.
	 */
	public void shareImage() {

		if (shareReady == 1) {

			shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.fromFile(savedFile));
			startActivity(Intent
					.createChooser(shareIntent, "Share Image"));

		} else {
			Toast.makeText(this, "Save Image First", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Non-cancelable exit dialog. Yes goes through the overridden finish(), rate opens this
	 * package's store page, and no closes only the dialog.
	 */
	public void showExitDialog() {
		final Dialog yesNoDialog = new Dialog(Happy_PhotoEdit_Activity_.this);
		yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		yesNoDialog.setContentView(R.layout.happy_exit_dialog_save_);
		yesNoDialog.setCanceledOnTouchOutside(false);
		yesNoDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));

		yesButton = (Button) yesNoDialog.findViewById(R.id.yes);
		rateButton = (Button) yesNoDialog.findViewById(R.id.rate);
		noButton = (Button) yesNoDialog.findViewById(R.id.no);

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {

				rateIntent = new Intent(Intent.ACTION_VIEW);
				rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(rateIntent);
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yesNoDialog.dismiss();

			}
		});
		yesNoDialog.show();

	}

	/**
	 * Subtracts each rotation delta, so a delta of 15 lowers stickerRotation by 15. onTouch reads
	 * the value when rebuilding the matrix.
	 */
	private class RotationHandler extends
			RotationGestureDetector.RotationListener {

		@Override
		public boolean onRotate(RotationGestureDetector detector) {

			stickerRotation -= detector.getRotationDelta();

			return true;
		}

	}

	/**
	 * Adds each movement to the sticker centre. A move of (12, -4) from (540, 960) gives (552,
	 * 956).
	 */
	private class MoveHandler extends
			MoveGestureDetector.MoveGestureListener {

		@Override
		public boolean onMove(MoveGestureDetector detector) {

			PointF movement = detector.getMovement();

			centerX = centerX + movement.x;
			centerY = centerY + movement.y;

			return true;
		}

	}

	/**
	 * Multiplies the scale by the pinch factor, then clamps it to 0.1 to 10. A scale of 0.4 times
	 * 0.2 (0.08) becomes 0.1, and 8 times 1.5 (12) becomes 10.
	 */
	private class ScaleHandler extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			stickerScale *= detector.getScaleFactor();
			stickerScale = Math.max(0.1f, Math.min(stickerScale, 10.0f));

			return true;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs: showDialog(0) and showDialog(1) create each dialog once, and the
		// activity reuses it afterwards.
		switch (id) {
		case 0:
			return createTextDialog();
		case 1:
			return createSnapTextDialog();
		default:
			return null;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			// Both creators give their EditText the id 0, so this lookup finds the input. Clearing
			// it here means every reuse of a dialog starts empty.
			EditText edit = (EditText) dialog.findViewById(0);
			edit.setText("");
			break;

		case 1:
			EditText edit1 = (EditText) dialog.findViewById(0);
			edit1.setText("");
			break;

		}
	}

	/**
	 * Text over 20 characters is rejected with a toast and userText keeps its old value; 20
	 * characters are accepted. Accepted text goes to the preview, whose colour returns to white,
	 * while textColorIndex still decides the colour used on dismiss.
	 */
	private Dialog createTextDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Snap Text");
		builder.setMessage("Enter Text:");
		final EditText input = new EditText(this);
		input.setId(0);
		builder.setView(input);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String entered = input.getText().toString();

				if(entered.length() > 20){
					Toast.makeText(Happy_PhotoEdit_Activity_.this, "Maximum 20 letters", Toast.LENGTH_LONG).show();

				}else{
					userText = entered;
					Log.d("DialogActivity", "User name: " + userText);
					previewText.setText(userText);
					previewText.setTextColor(Color.WHITE);

				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		return builder.create();
	}

	/**
	 * Opens a picker starting at white. The colour only changes when the user picks
	 * one, and it is kept in shadowColor for the bars and dismiss.
	 */
	private int pickShadowColor() {

		new ColorPickerDialog(this, Color.WHITE,
				new ColorPickerDialog.ColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						previewText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, color);
						shadowColor = color;

					}

				}
		).show();
		// Returns textColorIndex, not the chosen colour; the picked colour reaches the rest of the
		// code only through the listener.
		return textColorIndex;
	}

	/**
	 * Opens a picker starting at white. A picked colour goes to the preview and is kept in
	 * textColor for dismiss when textColorIndex is 7.
	 */
	private int pickTextColor() {

		new ColorPickerDialog(this, Color.WHITE,
				new ColorPickerDialog.ColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {

						previewText.setTextColor(color);
						textColor = color;

					}

				}
		).show();
		return textColorIndex;
	}

	/**
	 * Unlike dialog 0, there is no length limit, and the text is placed at once as a new
	 * SimpleTextView. snapText holds only the most recent one.
	 */
	private Dialog createSnapTextDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Snap Text");
		builder.setMessage("Enter Text:");
		final EditText input = new EditText(this);
		input.setId(0);
		builder.setView(input);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				userText = input.getText().toString();

				snapText = new SimpleTextView(Happy_PhotoEdit_Activity_.this);
				snapText.setText(userText);
				canvasLayout.addView(snapText);

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		return builder.create();
	}

	/**
	 * Sticker slots revealed in order by stickerStep. Slot n is visible while stickerStep is at
	 * least n.
	 */
	ImageView stickerImage2, stickerImage3, stickerImage4, stickerImage5, stickerImage6, stickerImage7, stickerImage8, stickerImage9, stickerImage10, stickerImage11;

	private void refreshMotionView() {
		motionView.post(new Runnable() {

			@Override
			public void run() {
				motionView.refresh();

			}
		});
	}

	/**
	 * Id 5 creates, shows and returns a new spinner. Id 3 dismisses the current one and returns
	 * null. Any other id does nothing.
	 */
	protected Dialog toggleLoading(int id) {

		switch (id) {

		case 3:

			progressDialog.dismiss();
			break;
		case 5:

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			return progressDialog;
		}

		return null;
	}

	/**
	 * Every event goes to all three detectors, then the matrix is rebuilt from the shared centre,
	 * scale and rotation. All slots share this one state, so a touched slot takes on the current
	 * transform.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent motionEvent) {

		scaleDetector.onTouchEvent(motionEvent);
		rotationDetector.onTouchEvent(motionEvent);
		moveDetector.onTouchEvent(motionEvent);

		float halfWidth = (stickerWidth * stickerScale / 2);
		float halfHeight = (stickerHeight * stickerScale / 2);

		stickerMatrix.reset();

		stickerMatrix.postScale(stickerScale, stickerScale);
		// Rotates about the centre of the already scaled sticker, and the translation then puts
		// that centre on (centerX, centerY). For a 200x100 sticker at scale 0.5, halfWidth is 50
		// and halfHeight is 25. With the centre at (540, 960) the top-left lands at (490, 935).
		stickerMatrix.postRotate(stickerRotation, halfWidth, halfHeight);
		stickerMatrix.postTranslate(centerX - halfWidth, centerY - halfHeight);

		ImageView slot = (ImageView) view;
		slot.setImageMatrix(stickerMatrix);
		// This is the image alpha from 0 to 255, separate from the view alpha that the opacity bar
		// sets.
		slot.setAlpha(alphaValue);

		// Returning true consumes the event, so the rest of the gesture keeps coming to this
		// listener.
		return true;

	}
}
