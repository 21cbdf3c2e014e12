/*
 * Lets the user crop and filter a picked image and return it as a JPEG. onCreate reads intent
 * extras for filters, compression and feature flags, copies the picture behind the data Uri into a
 * cache JPEG, and shows it in the crop view while a BorderDetectTask asks ScannerSDK for the page
 * corners. The crop button runs TrimAndSaveTask, which trims the source through the SDK into
 * oriTrim.jpg, decodes it into originalBitmap and then starts an EnhanceTask that filters a copy
 * into enhancedBitmap for the preview. The rotate action and save share those two bitmaps; save
 * writes enhancedBitmap to output.jpg and hands it back through a FileProvider Uri with a blur
 * flag.
 */
package com.evmetra.camscanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.intsig.scanner.ScannerSDK;
import com.intsig.view.ImageEditView;
import com.evmetra.camscanner.utils.CornerChangeListener;
import com.evmetra.camscanner.utils.GifDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * The ViewSwitcher's child 0 is the crop view and child 1 the enhanced preview; bCropMode decides
 * which menu groups are visible.
 */
public class EditPictureActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = EditPictureActivity.class.getSimpleName();

    /**
     * Filter mode chosen once in onCreate from default_filters and color_enabled; TrimAndSaveTask
     * applies it after each successful trim, and picking a filter from the menu does not change
     * it.
     */
    private int mFilterType;
    private ViewSwitcher mViewSwitcher;
    private ImageEditView mCropView;
    private ProgressDialog mProgressDialog;
    private PhotoView mPreviewView;
    private boolean bCropMode = false;
    /**
     * Ratio of the decoded preview width to the full image width, used to map corners in
     * full-image pixels onto the crop view; a 4000 px wide image decoded at 1000 px gives 0.25.
     */
    private float mScale = 1.0f;
    /**
     * Fixed path Pictures/oriTrim.jpg under the app files dir; each trim writes here and the file
     * is deleted once decoded.
     */
    private String mOriTrimPath;
    private String mPicturesDir;
    /**
     * Cache JPEG made from the picked Uri; set only after the crop view has a size and the preview
     * has been decoded.
     */
    private String mSourcePath;
    private Menu menu;
    private String[] allowedFilters;
    private ScannerSDK scannerSDK;
    /**
     * SDK context created on the background init thread in onCreate, used by the crop view's trim
     * checks and destroyed in onDestroy; each task creates and destroys its own separate context.
     */
    private int threadContext;
    /**
     * originalBitmap holds the trimmed page and is never filtered itself; each EnhanceTask filters
     * a fresh copy into enhancedBitmap, so switching filters does not stack their effects.
     */
    private Bitmap originalBitmap;
    private Bitmap enhancedBitmap;
    private boolean blurImage;

    static {
        // Loads the OpenCV native library when the class is loaded, before measureBlur can call
        // Imgcodecs or Imgproc.
        System.loadLibrary("opencv_java3");
    }

    //Toggle filter menu items
    private void toggleFilterItem(int itemId, MenuItem item) {
        item.setChecked(!item.isChecked());
        int mode = -1;

        // Item ids 1 to 6 are the ones buildFilterMenu assigns, and each maps to the SDK mode that
        // setFilterFromName uses for the same filter name; for example id 4 ("magic") gives 20.
        // Any other id returns without enhancing.
        if (itemId == 1) {
            mode = 17;
        } else if (itemId == 2) {
            mode = -1;
        } else if (itemId == 3) {
            mode = 15;
        } else if (itemId == 4) {
            mode = 20;
        } else if (itemId == 5) {
            mode = 10;
        } else if (itemId == 6) {
            mode = 16;
        } else {
            return;
        }

        enhanceWithFilter(mode);
    }

    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns null if any step throws, after deleting the partly written temp file; the caller
     * turns null into a toast. For a GIF only the bitmap the decoder exposes after reading is
     * kept, and every result is written as a quality 100 JPEG.
     */
    private File createTempImageFile(InputStream in, String mimeType) {
        // Decode the picked image (GIFs via the frame decoder) and store it as a JPEG in the cache dir
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        File tempFile = null;
        try {
            // A null suffix gives the file the default ".tmp" ending, which is what clearTempFiles
            // later matches.
            tempFile = File.createTempFile(timeStampFormat.format(new Date()), null, getCacheDir());

            Bitmap bitmap;

            // The try-with-resources on the caller's stream closes it whether decoding succeeds or
            // throws.
            try (in) {
                if ("image/gif".equalsIgnoreCase(mimeType)) {
                    GifDecoder decoder = new GifDecoder();
                    decoder.read(in, 1024);
                    bitmap = decoder.getBitmap();
                } else {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }

            try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            return null;
        }
    }

    /**
     * Rebuilds the menu on every crop. Item 0 is rotate, with group and id Menu.NONE, and is
     * always shown as an action. Filter items with ids 1 to 6 go in group 1, but only when
     * mediaplus is enabled and more than one filter is allowed. Unrecognised names are skipped,
     * and a repeated name adds a repeated item.
     */
    private void buildFilterMenu() {
        menu.clear();
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.rotate));
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_rotate));
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (!isMediaPlusEnabled() || allowedFilters == null || allowedFilters.length <= 1)
            return;

        for (String currentFilter : allowedFilters) {
            if ("auto".equalsIgnoreCase(currentFilter.toLowerCase().trim())) {
                menu.add(1, 1, Menu.NONE, getString(R.string.auto));
            } else if ("noenhance".equalsIgnoreCase(currentFilter.toLowerCase().trim())) {
                menu.add(1, 2, Menu.NONE, getString(R.string.no_enhance));
            } else if ("linear".equalsIgnoreCase(currentFilter.toLowerCase().trim())) {
                menu.add(1, 3, Menu.NONE, getString(R.string.linear));
            } else if ("magic".equalsIgnoreCase(currentFilter.toLowerCase().trim())) {
                menu.add(1, 4, Menu.NONE, getString(R.string.magic));
            } else if ("gray".equalsIgnoreCase(currentFilter.toLowerCase().trim())) {
                menu.add(1, 5, Menu.NONE, getString(R.string.gray));
            } else if ("blackwhite".equalsIgnoreCase(currentFilter.toLowerCase().trim())) {
                menu.add(1, 6, Menu.NONE, getString(R.string.black_white));
            }
        }
        // Makes group 1 exclusively checkable, so checking one filter clears the others.
        menu.setGroupCheckable(1, true, true);
    }

    /**
     * Splits on commas without trimming, so "auto, gray" gives "auto" and " gray"; buildFilterMenu
     * trims each entry. Null or empty input gives null, which keeps the filter group hidden.
     */
    private String[] splitFilters(String filterValues) {
        if (!TextUtils.isEmpty(filterValues)) {
            return filterValues.split(",");
        }
        return null;
    }

    /**
     * JPEG quality for saveBitmapToFile: the compression_size extra is used only when mediaplus is
     * enabled and the value is positive; otherwise 75.
     */
    private int getCompressionSize() {
        int result = getIntent().getIntExtra("compression_size", 75);
        if (!isMediaPlusEnabled() || result <= 0) {
            result = 75;
        }
        return result;
    }

    /**
     * Reads only the file header and returns {width, height}, or null when the header cannot be
     * read and the sizes stay -1.
     */
    private static int[] getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        if (options.mCancel
                || options.outWidth == -1
                || options.outHeight == -1) {
            Log.d(TAG, "getImageBound error " + path);
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Size limit passed to trimImage: the max_resolution extra under the same mediaplus and
     * positive-value rule, otherwise 1600.
     */
    private int getMaxResolution() {
        int result = getIntent().getIntExtra("max_resolution", 1600);
        if (!isMediaPlusEnabled() || result <= 0) {
            result = 1600;
        }
        return result;
    }

    /**
     * Turns the SDK's eight ints (x,y for four corners) into floats clamped to the image. With no
     * region it uses the full image rectangle, clockwise from the top-left. Null bounds give null.
     * With bounds {1000, 800}, a corner at (-5, 820) becomes (0, 800).
     */
    private static float[] mapRegionCorners(int[] bounds, int[] region) {
        float[] regionPoints = null;
        if (bounds != null) {
            if (region == null) {
                Log.d(TAG, "did not found bound");
                regionPoints = new float[]{0, 0,
                        bounds[0], 0,
                        bounds[0], bounds[1],
                        0, bounds[1]};
            } else {
                regionPoints = new float[8];
                for (int i = 0; i < 8; i++) {
                    regionPoints[i] = region[i];
                }

                // 防止边框非法
                for (int i = 0; i < 4; i++) {
                    if (regionPoints[i * 2] < 0) {
                        regionPoints[i * 2] = 0;
                    }
                    if (regionPoints[i * 2 + 1] < 0) {
                        regionPoints[i * 2 + 1] = 0;
                    }
                    if (regionPoints[i * 2] > bounds[0]) {
                        regionPoints[i * 2] = bounds[0];
                    }
                    if (regionPoints[i * 2 + 1] > bounds[1]) {
                        regionPoints[i * 2 + 1] = bounds[1];
                    }
                }
            }
        }
        return regionPoints;
    }

    /**
     * Rotate (group Menu.NONE) shows only in crop mode; group 1 also needs mediaplus and more than
     * one allowed filter, the same test buildFilterMenu uses. Requires the menu stored by
     * onCreateOptionsMenu.
     */
    private void updateMenuVisibility() {
        menu.setGroupVisible(Menu.NONE, bCropMode);
        boolean showMenuGroup = isMediaPlusEnabled() && bCropMode && allowedFilters != null && allowedFilters.length > 1;
        menu.setGroupVisible(1, showMenuGroup);
    }

    private void initViews() {
        mViewSwitcher = findViewById(R.id.root_layout);
        mCropView = findViewById(R.id.crop_edit_image_view);
        mCropView.setDrapPoint(R.drawable.ic_dragpoint);
        mCropView.setLinePaintColor(ContextCompat.getColor(this, R.color.colorAccent));
        mCropView.setRegionVisibility(false);
        // Recolours the frame on every corner change: the accent colour when the SDK accepts the
        // quad as trimmable, the error colour otherwise. invalidate redraws it with the new paint.
        mCropView.setOnCornorChangeListener(new CornerChangeListener() {
            @Override
            public void onCornorChanged() {
                if (mCropView != null) {
                    if (mCropView.isCanTrim(threadContext)) {
                        mCropView.setLinePaintColor(ContextCompat.getColor(mCropView.getContext(), R.color.colorAccent));
                    } else {
                        mCropView.setLinePaintColor(ContextCompat.getColor(mCropView.getContext(), R.color.error));
                    }
                    mCropView.invalidate();
                }
            }
        });
        mCropView.setOffset(getResources().getDimension(R.dimen.highlight_point_diameter));

        //buttons
        findViewById(R.id.crop_button).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);

        mPreviewView = findViewById(R.id.enhance_image_preview);
    }

    private boolean isBlurDetectEnabled() {
        return getIntent().getBooleanExtra("is_blur_detect_enable", false);
    }

    private boolean isMediaPlusEnabled() {
        return getIntent().getBooleanExtra("mediaplus_enable", false);
    }

    /**
     * A null Uri leaves the crop view empty. The content is first copied to a cache JPEG, and
     * decoding is then posted so that it runs once the crop view has been measured.
     */
    private void loadImageFromUri(final Uri uri) {
        if (uri == null)
            return;

        File imageFile;
        try {
            imageFile = createTempImageFile(getContentResolver().openInputStream(uri), getContentResolver().getType(uri));
            if (imageFile == null) {
                Toast.makeText(this, R.string.file_creation_failed, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "File with Uri[" + uri.toString() + "] does not exist");
            return;
        }

        showCropView();

        mCropView.post(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            if (originalWidth > 0 && originalHeight > 0) {
                int clipWidth = mCropView.getWidth();
                int clipHeight = mCropView.getHeight();
                if (clipWidth > 0 && clipHeight > 0) {
                    // The sample size is the inverse of the smaller fit ratio, truncated. A
                    // 4000×3000 image in a 1000×1000 view gives rates 0.25 and 0.333, so 1/0.25 =
                    // 4. An image already smaller than the view yields 0, which is replaced by 1.
                    float widthRate = 1.0f * clipWidth / originalWidth;
                    float heightRate = 1.0f * clipHeight / originalHeight;
                    int sampleSize = (int) (1.0f / ((widthRate > heightRate) ? heightRate : widthRate));
                    options.inSampleSize = (sampleSize == 0) ? 1 : sampleSize;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    // Measured from the decoded width rather than taken as 1/sampleSize, so it
                    // stays right when the decoder uses a different sample than the one requested.
                    mScale = bitmap.getWidth() * 1.0f / originalWidth;
                    int rect[] = {originalWidth, originalHeight};
                    // The crop view gets the full-size dimensions so it can relate its region to
                    // the raw image.
                    mCropView.setRawImageBounds(rect);
                    mCropView.loadDrawBitmap(bitmap);
                    mSourcePath = imageFile.getAbsolutePath();
                    // Border detection reads the full cache file, not the downsampled preview
                    // bitmap.
                    new BorderDetectTask(imageFile.getAbsolutePath()).execute();
                }
            }
        });
    }

    /**
     * Rotates both bitmaps by 90 degrees; originalBitmap is rotated too so that a later filter
     * change keeps the rotation. Expects both bitmaps to exist, that is, an enhancement has
     * already run.
     */
    private void rotateBitmaps() {
        Matrix m = new Matrix();
        m.setRotate(90);
        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), m, true);
        enhancedBitmap = Bitmap.createBitmap(enhancedBitmap, 0, 0, enhancedBitmap.getWidth(), enhancedBitmap.getHeight(), m, true);
        mPreviewView.setImageBitmap(enhancedBitmap);
    }

    private void setFilterFromName(String defaultFilter, boolean colorEnabled) {
        // With no name, colorEnabled picks 20 and otherwise 10, the same modes used for "magic"
        // and "gray" below; an unrecognised name keeps this default. onCreate passes the name
        // lower-cased and trimmed, and only when mediaplus is enabled.
        int filterType = colorEnabled ? 20 : 10;
        if (!TextUtils.isEmpty(defaultFilter)) {
            if ("auto".equalsIgnoreCase(defaultFilter))
                filterType = 17;
            else if ("noenhance".equalsIgnoreCase(defaultFilter))
                filterType = -1;
            else if ("linear".equalsIgnoreCase(defaultFilter))
                filterType = 15;
            else if ("magic".equalsIgnoreCase(defaultFilter))
                filterType = 20;
            else if ("gray".equalsIgnoreCase(defaultFilter))
                filterType = 10;
            else if ("blackwhite".equalsIgnoreCase(defaultFilter))
                filterType = 16;
        }

        mFilterType = filterType;
    }

    /**
     * Reuses the dialog while it exists; hideProgress clears the field after dismissing it, so the
     * next call creates a new one.
     */
    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgress(0);
            mProgressDialog.setMessage(getResources().getString(R.string.a_msg_working));
        }
        mProgressDialog.show();
    }

    /**
     * Runs nothing, and shows no progress, until onCreate has set mOriTrimPath and the image load
     * has set mSourcePath.
     */
    private void startTrimTask() {
        if (TextUtils.isEmpty(mOriTrimPath)) {
            return;
        }
        if (!TextUtils.isEmpty(mSourcePath) && mSourcePath != null) {
            new TrimAndSaveTask(mSourcePath).execute();
        }
    }

    class TrimAndSaveTask extends AsyncTask<Void, Void, Boolean> {
        private String imagePath;
        private int threadContext;

        TrimAndSaveTask(String path) {
            imagePath = path;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Intent inIntent = getIntent();
            boolean disabled = inIntent.getBooleanExtra("compression_disabled", false);
            boolean result = false;
            // A zero index means the SDK could not decode the file; the task then returns false
            // and no enhancement follows.
            int iImageIndex = scannerSDK.decodeImageS(imagePath);
            if (iImageIndex != 0) {
                // Reads the user's current crop quad from the view for the SDK trim.
                int[] region = mCropView.getRegion(false);
                Log.d(TAG, "bound=" + Arrays.toString(region));
                // Trims the native image to the quad and caps its size at getMaxResolution before
                // saving.
                scannerSDK.trimImage(threadContext, iImageIndex, region, getMaxResolution());
                // Uses quality 100 when compression_disabled is set, otherwise 85; the final
                // output quality comes separately from getCompressionSize.
                if (disabled)
                    scannerSDK.saveImage(iImageIndex, mOriTrimPath, 100);
                else
                    scannerSDK.saveImage(iImageIndex, mOriTrimPath, 85);
                scannerSDK.releaseImage(iImageIndex);

                File oriTrimFile = new File(mOriTrimPath);
                if (oriTrimFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap oriTrimBitmap = BitmapFactory.decodeFile(mOriTrimPath, options);

                    // Recycles the previous trim before replacing it, so repeated crops do not
                    // keep old pages in memory.
                    if ((originalBitmap != null) && !originalBitmap.isRecycled())
                        originalBitmap.recycle();
                    originalBitmap = oriTrimBitmap;

                    try {
                        // The file only carries the trimmed page from the SDK to BitmapFactory, so
                        // it is removed once decoded.
                        oriTrimFile.delete();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }

                }
                result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Frees this task's context, then filters the new page with mFilterType, the filter
            // set in onCreate.
            scannerSDK.destroyContext(threadContext);
            if (isSuccess)
                enhanceWithFilter(mFilterType);
            hideProgress();
        }

        @Override
        protected void onPreExecute() {
            showProgress();
            // The context is created on the UI thread before doInBackground and destroyed in
            // onPostExecute, so each task owns exactly one.
            this.threadContext = scannerSDK.initThreadContext();
        }
    }

    // execute detect border
    class BorderDetectTask extends AsyncTask<Void, Void, Boolean> {
        private int[] borderRaw = null;
        private float[] borderPoints = null;
        private String imagePath;
        private int threadContext;

        public BorderDetectTask(String strPath) {
            imagePath = strPath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            int nativeImage = scannerSDK.decodeImageS(imagePath);
            // Bounds come from the file header, so they are available even when the SDK decode
            // fails.
            int rect[] = getImageBounds(imagePath);
            if (nativeImage != 0) {
                borderRaw = scannerSDK.detectBorder(threadContext, nativeImage);
                borderPoints = mapRegionCorners(rect, borderRaw);
                result = true;
                scannerSDK.releaseImage(nativeImage);
            } else {
                borderPoints = mapRegionCorners(rect, null);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            scannerSDK.destroyContext(threadContext);
            if (result) {
                // A scale within ±0.001 is treated as unset and replaced by 1 before the corners
                // are applied.
                if (mScale < 0.001 && mScale > -0.001) {
                    mScale = 1.0f;
                }
                if (borderPoints != null) {
                    mCropView.setRegion(borderPoints, mScale);
                    // The region has been hidden since initViews and is shown only once detected
                    // corners are set.
                    mCropView.setRegionVisibility(true);
                }
            }
            hideProgress();
        }

        @Override
        protected void onPreExecute() {
            showProgress();
            this.threadContext = scannerSDK.initThreadContext();
        }
    }

    class EnhanceTask extends AsyncTask<Void, Void, Boolean> {
        private double blurScore;
        private int filterType;
        private int threadContext;
        private Bitmap shownBitmap;

        public EnhanceTask(int i) {
            this.filterType = i;
        }

        // Asynctask enhance image
        @Override
        protected Boolean doInBackground(Void... params) {
            // The bitmap on screen is recycled in onPostExecute, once the new one is set.
            shownBitmap = enhancedBitmap;

            // The copy is mutable because enhanceImage writes its result into the bitmap passed
            // in, which is then displayed.
            enhancedBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            return scannerSDK.enhanceImage(threadContext, enhancedBitmap, filterType);
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            scannerSDK.destroyContext(threadContext);
            if (ret) {
                mPreviewView.setImageBitmap(enhancedBitmap);
                // On success the preview child is shown; on failure the crop view is shown with a
                // toast.
                mViewSwitcher.setDisplayedChild(1);
            } else {
                Toast.makeText(EditPictureActivity.this, R.string.enhance_error, Toast.LENGTH_LONG).show();
                mViewSwitcher.setDisplayedChild(0);
            }
            // The previous bitmap is recycled only after the preview holds the new one, so the
            // view never draws a recycled bitmap.
            if (shownBitmap != null && !shownBitmap.isRecycled()) {
                shownBitmap.recycle();
            }
            if (isBlurDetectEnabled()) {
                // The blur check runs on a JPEG written to Pictures/detectImage.jpg at the output
                // quality.
                File outputFile = saveBitmapToFile(enhancedBitmap, "detectImage.jpg");
                blurScore = measureBlur(outputFile.getPath());
                // Modes 16, 17 and 20 count as blurry below a variance of 200, the others below
                // 100; a score of 150 is blurry under mode 20 but not under mode 10.
                blurImage = filterType == 16 || filterType == 17 || filterType == 20
                        ? blurScore < 200.0 : blurScore < 100.0;

            }
            hideProgress();
        }

        @Override
        protected void onPreExecute() {
            showProgress();

            threadContext = scannerSDK.initThreadContext();
        }
    }

    // Variance of the Laplacian-filtered image; lower values mean a blurrier picture
    public Double measureBlur(String imagePath) {
        Mat image = Imgcodecs.imread(imagePath, 1);
        // An unreadable file returns 0.0, which counts as blurry under either threshold.
        if (image.empty()) {
            return 0.0;
        }
        Mat destination = new Mat();
        Mat converted = new Mat();
        // A 4-neighbour Laplacian kernel: centre 4, edge neighbours -1, corners 0.
        Mat kernal = new Mat(3, 3, CvType.CV_32F);
        kernal.put(0, 0, 0.0);
        kernal.put(0, 1, -1.0);
        kernal.put(0, 2, 0.0);
        kernal.put(1, 0, -1.0);
        kernal.put(1, 1, 4.0);
        kernal.put(1, 2, -1.0);
        kernal.put(2, 0, 0.0);
        kernal.put(2, 1, -1.0);
        kernal.put(2, 2, 0.0);
        Imgproc.cvtColor(image, converted, 6);
        // Depth -1 keeps the depth of the converted image for the filtered output.
        Imgproc.filter2D(converted, destination, -1, kernal);
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble sd = new MatOfDouble();
        Core.meanStdDev(destination, mean, sd);
        // The variance is the square of the standard deviation in the first channel of the
        // filtered image.
        double varience = Math.pow(sd.get(0, 0)[0], 2.0);
        return varience;
    }

    /**
     * Deletes every ".tmp" file in the cache dir, including those made by createTempImageFile.
     */
    public void clearTempFiles() {
        File cacheDir = getCacheDir();
        if (cacheDir.exists()) {
            for (String file : cacheDir.list()) {
                if (file.endsWith(".tmp")) {
                    File outputFile = new File(cacheDir, file);
                    if (outputFile.exists())
                        outputFile.delete();
                }
            }
        }
    }

    /**
     * Dismisses the dialog only while it is showing and clears the field; nothing happens once the
     * activity is finishing.
     */
    public void hideProgress() {
        if (!isFinishing() && mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Without a trimmed page it only logs, so no progress dialog is opened.
     */
    public void enhanceWithFilter(int filterType) {
        if (originalBitmap != null)
            new EnhanceTask(filterType).execute();
        else
            Log.d(TAG, "mOriginalEnhanceBitmap is null");
    }

    public void showCropView() {
        mViewSwitcher.setDisplayedChild(0);
    }

    /**
     * Leaves crop mode first; from the preview it returns to the crop view, otherwise the activity
     * finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        bCropMode = false;
        updateMenuVisibility();
        if (mViewSwitcher.getDisplayedChild() == 1) {
            mViewSwitcher.setDisplayedChild(0);
        } else {
            finishWithCancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.cancel_button) {
            finishWithCancel();
        } else if (id == R.id.crop_button) {
            bCropMode = true;
            updateMenuVisibility();
            // buildFilterMenu runs after the visibility update; the items it adds are visible by
            // default and are added only under the same condition updateMenuVisibility checks.
            buildFilterMenu();
            // The trim starts only if the SDK accepts the current quad; the frame colour shows the
            // same check while dragging.
            if (mCropView.isCanTrim(threadContext)) {
                startTrimTask();
            } else {
                // No trimmed page: the crop view stays, without the page's menu.
                bCropMode = false;
                updateMenuVisibility();
                Toast.makeText(this, R.string.bound_trim_error, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.back_button) {
            bCropMode = false;
            updateMenuVisibility();
            showCropView();
        } else if (id == R.id.save_button) {
            File resultFile = saveBitmapToFile(enhancedBitmap, "output.jpg");
            if (resultFile.exists() && resultFile.isFile()) {
                // Size in KiB, integer division, used only for the log line.
                long size = resultFile.length() / 1024;
                Log.d(TAG, "Produced " + resultFile.getAbsolutePath() + ", size：" + size + "kb");
                Intent intentResult = new Intent();
                // The authority string must match a FileProvider declared for the app, otherwise
                // getUriForFile throws.
                Uri outputUri = FileProvider.getUriForFile(this, "com.evmetra.camscanner.fileprovider", resultFile);
                intentResult.setData(outputUri);
                // The read grant lets the calling app open the returned content Uri.
                intentResult.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Stays false unless blur detection ran during an enhancement.
                intentResult.putExtra("isBlurImage", blurImage);
                setResult(RESULT_OK, intentResult);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

        boolean colorEnabled = getIntent().getBooleanExtra("color_enabled", false);
        String defaultFilterValue = getIntent().getStringExtra("default_filters");
        String allowedFilterValues = getIntent().getStringExtra("allowed_filters");

        String selectedFilterName = null;
        // The default filter is honoured only with mediaplus; otherwise setFilterFromName falls
        // back on colorEnabled.
        if (isMediaPlusEnabled() && !TextUtils.isEmpty(defaultFilterValue)) {
            selectedFilterName = defaultFilterValue.toLowerCase().trim();
        }
        setFilterFromName(selectedFilterName, colorEnabled);
        allowedFilters = splitFilters(allowedFilterValues);
        Intent intent = getIntent();
        Uri src = intent.getData();
        // Decoding is posted, so BorderDetectTask starts after onCreate returns, by which time
        // scannerSDK below has been assigned.
        loadImageFromUri(src);
        File picturesDir = new File(getFilesDir(), "Pictures");
        mPicturesDir = picturesDir.getAbsolutePath();
        File oriTrimFile = new File(picturesDir, "oriTrim.jpg");
        mOriTrimPath = oriTrimFile.getAbsolutePath();

        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        scannerSDK = new ScannerSDK();
        // SDK setup and the shared context run off the UI thread; threadContext is only assigned
        // once this thread has finished.
        new Thread(() -> {
            scannerSDK.initSDK(this, "YOUR_SCANNER_SDK_APP_KEY");
            threadContext = scannerSDK.initThreadContext();
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Stores the menu so that updateMenuVisibility and buildFilterMenu can change it later.
        this.menu = menu;
        updateMenuVisibility();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the activity's SDK context and recycles both bitmaps before the cache cleanup.
        scannerSDK.destroyContext(threadContext);
        if (originalBitmap != null && !originalBitmap.isRecycled())
            originalBitmap.recycle();
        if (enhancedBitmap != null && !enhancedBitmap.isRecycled())
            enhancedBitmap.recycle();
        // The cache is cleared only when a source copy was created and still exists.
        if (mSourcePath != null) {
            File _f = new File(mSourcePath);
            if (_f.exists())
                clearTempFiles();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home cancels; id Menu.NONE is the rotate item; other ids go to toggleFilterItem, which
        // ignores any it does not know.
        if (item.getItemId() == android.R.id.home) {
            finishWithCancel();
            return true;
        } else if (item.getItemId() == Menu.NONE) {
            rotateBitmaps();
        } else {
            toggleFilterItem(item.getItemId(), item);
        }
        return super.onOptionsItemSelected(item);
    }

    // File save
    public File saveBitmapToFile(Bitmap bitmap, String filename) {
        FileOutputStream out = null;
        File f = null;
        try {
            f = new File(mPicturesDir + File.separator + filename);
            out = new FileOutputStream(f.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, getCompressionSize(), out);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
            }
        }

        return f;
    }
}
