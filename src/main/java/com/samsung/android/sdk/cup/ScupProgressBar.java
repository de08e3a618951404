package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

/**
 * This widget represents the progress of an operation on a smart tab.
 */
public class ScupProgressBar extends ScupWidgetBase {

    /**
     * Specifies color-based ring-type style
     */
    public static final int STYLE_COLOR = 0;

    /**
     * Specifies image-based ring-type style. This enables you to provide an image instead of a circle.
     */
    public static final int STYLE_IMAGE = 1;

    /**
     * Three slots for each image set: 0 left, 1 middle, 2 right.
     */
    private final long[] progressImageHashes = new long[3];

    private final Bitmap[] progressImages = new Bitmap[3];

    private final long[] backgroundImageHashes = new long[3];

    private final Bitmap[] backgroundImages = new Bitmap[3];

    /**
     * Specifies minimum progress value.
     */
    private int min = 0;

    /**
     * Specifies maximum progress value.
     */
    private int max = 100;

    /**
     * Specifies the current progress value.
     */
    private int progress = 0;

    private int style = STYLE_IMAGE;

    /**
     * -1 is 0xFFFFFFFF as an ARGB int, which is opaque white (Color.WHITE).
     */
    private int progressColor = -1;

    private float marginLeft3 = 0.5f;

    private float marginTop3 = 0.5f;

    private float marginRight3 = 0.5f;

    private float marginBottom3 = 0.5f;

    /**
     * Creates a new ScupProgressBar widget. The default style is {@link #STYLE_IMAGE}
     * @param dialog Dialog on which to show the progress bar.
     * @param style Specifies the progress-bar style.
     * @see #STYLE_COLOR
     * @see #STYLE_IMAGE
     */
    public ScupProgressBar(ScupDialog dialog, int style) {
        // Class id 8 is also written in every command header and returned by getClassId2().
        super(dialog, 8);

        // On an invalid style, the base part is destroyed before the exception leaves the
        // constructor.
        if (style != STYLE_COLOR && style != STYLE_IMAGE) {
            super.destroy();
            throw new IllegalArgumentException(" The progressbar style is invalid.");
        }

        // Not forced. Because the field already defaults to STYLE_IMAGE, constructing with
        // STYLE_IMAGE sends no style command, while STYLE_COLOR sends command 19.
        initStyle(style);
    }

    @Override
    public void destroy() {
        for (int type = 0; type < 3; type++) {
            progressImages[type] = null;
            backgroundImages[type] = null;
        }
        super.destroy();
    }

    @Override
    int getClassId2() {
        return 8;
    }

    /**
     * Sets minimum progress value.
     * @param minVal minial progress value
     */
    public void setMin(int minVal) {
        applyWidth(minVal, false);
    }

    private void applyWidth(int minVal, boolean force) {

        // The minimum must satisfy 0 <= min < max. With max 100, values 0 to 99 are accepted.
        if (minVal >= max || minVal < 0) {
            throw new IllegalArgumentException("minValue has to less than maxValue and not negative");
        }

        if (!force && min == minVal) {
            return;
        }

        min = minVal;
        // Local progress is raised to the new minimum; only the minimum is written to the command.
        if (min > progress ) {
            progress = min;
        }

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }

        cmd.writeHeader(getDialogId(), getId(), 8, 16);
        cmd.writeInt(minVal, false);
        cmd.flush();
    }

    /**
     * Returns minimum progress value.
     * @return minimum progress value
     */
    public int getMin() {
        return this.min;
    }

    /**
     * Sets maximum progress value.
     * @param maxVal maximum progress value
     */
    public void setMax(int maxVal) {
        applyHeight(maxVal, false);
    }

    private void applyHeight(int maxVal, boolean force) {
        // The maximum must exceed both min and 0. With min 10, the smallest accepted max is 11.
        if (maxVal <= min || maxVal <= 0) {
            throw new IllegalArgumentException("maxValue has to greater than minValue and zero");
        }

        if (!force && this.max == maxVal) {
            return;
        }

        this.max = maxVal;
        // Local progress is lowered to the new maximum; only the maximum is written to the
        // command.
        if (this.max < this.progress) {
            this.progress = this.max;
        }

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }
        cmd.writeHeader(getDialogId(), getId(), 8, 17);
        cmd.writeInt(this.max, false);
        cmd.flush();
    }

    /**
     * Returns maximum progress value.
     * @return maximum progress value
     */
    public int getMax() {
        return max;
    }

    /**
     * Sets the current progress value. The value must lie between the minimum and maximum progress values.
     * @param progressVal The progress value that should be set.
     */
    public void setProgress(int progressVal) {
        applyBackgroundColor(progressVal, false);
    }

    private void applyBackgroundColor(int progressVal, boolean force) {

        // Progress must lie in [min, max] inclusive. With the defaults, 0 and 100 are both
        // accepted.
        if (progressVal < min || progressVal > max) {
            throw new IllegalArgumentException("progress is invalid.");
        }

        if (!force && this.progress == progressVal) {
            return;
        }

        this.progress = progressVal;

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }
        cmd.writeHeader(getDialogId(), getId(), 8, 18);
        cmd.writeInt(progressVal, false);
        cmd.flush();
    }

    /**
     * Returns the current progress value.
     * @return The current progress value.
     */
    public int getProgress() {
        return this.progress;
    }

    private void initStyle(int type) {
        applyStyle(type, false);
    }

    private void applyStyle(int type, boolean force) {

        if (!(type == STYLE_COLOR || type == STYLE_IMAGE)) {
            throw new IllegalArgumentException("type is invalid");
        }

        if (!force && this.style == type) {
            return;
        }

        this.style = type;

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }
        cmd.writeHeader(getDialogId(), getId(), 8, 19);
        cmd.writeInt(this.style, false);
        cmd.flush();

    }

    /**
     * Sets color of the progress bar. The default value is white (Color.WHITE).
     * @param color Color of the progress bar.
     */
    public void setProgressColor(int color) {
        applyProgressColor(color, false);
    }

    private void applyProgressColor(int color, boolean force) {

        // No range check is applied; any int color is accepted.
        if (!force && this.progressColor == color) {
            return;
        }

        this.progressColor = color;

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }
        cmd.writeHeader(getDialogId(), getId(), 8, 20);
        cmd.writeInt(color, false);
        cmd.flush();

    }

    /**
     * Returns the progress-bar color.
     * @return Progressbar color.
     */
    public int getProgressColor() {
        return progressColor;
    }

    /**
     * Sets images for progress bar<br>
     * <br>
     * imageArray[0] : Left<br>
     * imageArray[1] : Middle<br>
     * imageArray[2] : Right<br>
     * @param bm Array of images. imageArray[1](Middle-image) cannot be null.
     */
    public void setProgressImage(Bitmap[] bm) {
        applyProgressImages(bm, false);
    }

    private void applyProgressImages(Bitmap[] bm, boolean force) {
        // Exactly three images are required. The middle one must be set, while the left and right
        // may be null.
        if (bm == null || bm.length != 3) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        if (bm[1] == null) {
            throw new IllegalArgumentException("The middle image can not be null");
        }

        boolean skip = true;
        int[] imageHashArray = new int[3];
        for (int i = 0; i < 3; i++) {
            imageHashArray[i] = (int)registerBitmap(bm[i]);
            // If any slot's hash differs, all three are stored and sent again.
            if (progressImageHashes[i] != imageHashArray[i]) {
                skip = false;
            }
        }

        if (force == false && skip == true) {
            return;
        }

        // The cache is updated before the command-buffer check, so sync() can send the images
        // later.
        for (int i = 0; i < 3; i++) {
            progressImageHashes[i] = imageHashArray[i];
            progressImages[i] = bm[i];
        }

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }
        cmd.writeHeader(getDialogId(), getId(), 8, 21);
        cmd.writeBitmapArrayInfo(imageHashArray, bm, false);
        cmd.flush();
    }

    /**
     * Sets images for progress bar<br>
     * <br>
     * imgResIdArray[0] : Left<br>
     * imgResIdArray[1] : Middle<br>
     * imgResIdArray[2] : Right<br>
     * @param imgResIdArray Array of resource IDs defining the resource of imageArray[1] cannot be null.
     * @throws IllegalArgumentException If null is specified to the image at the middle, an exception occurs.
     */
    public void setProgressImage(int[] imgResIdArray) {
        // Length is checked before loading. A middle resource that yields a null bitmap is
        // rejected later by applyProgressImages.
        if (imgResIdArray == null || imgResIdArray.length != 3) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        Bitmap[] bm = new Bitmap[3];
        for(int i = 0; i < imgResIdArray.length; i++) {
            bm[i] = getBitmap(imgResIdArray[i]);
        }

        setProgressImage(bm);
    }

    /**
     * Sets images of progress-bar background.<br>
     * <br>
     * imageArray[0] : Left<br>
     * imageArray[1] : Middle<br>
     * imageArray[2] : Right<br>
     * @param bm Array of images.
     */
    public void setProgressBackgroundImage(Bitmap[] bm) {
        applyBackgroundImages(bm, false);
    }

    private void applyBackgroundImages(Bitmap[] bm, boolean force) {
        if (bm == null || bm.length != 3) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        if (bm[1] == null) {
            throw new IllegalArgumentException("The middle image can not be null");
        }

        boolean skip = true;
        int[] imageHashArray = new int[3];
        for (int i = 0; i < 3; i++) {
            imageHashArray[i] = (int)registerBitmap(bm[i]);
            if (backgroundImageHashes[i] != imageHashArray[i]) {
                skip = false;
            }
        }

        if (force == false && skip == true) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            backgroundImageHashes[i] = imageHashArray[i];
            backgroundImages[i] = bm[i];
        }

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }

        cmd.writeHeader(getDialogId(), getId(), 8, 22);
        cmd.writeBitmapArrayInfo(imageHashArray, bm, false);
        cmd.flush();
    }

    /**
     * Sets images of progress bar background.<br>
     * <br>
     * imgResIdArray[0] : Left<br>
     * imgResIdArray[1] : Middle<br>
     * imgResIdArray[2] : Right<br>
     * @param imgResIdArray Array of resource IDs defining the resource of a background image.
     */
    public void setProgressBackgroundImage(int[] imgResIdArray) {

        // Length is checked before loading. A middle resource that yields a null bitmap is
        // rejected later by applyBackgroundImages.
        if (imgResIdArray == null || imgResIdArray.length != 3) {
            throw new IllegalArgumentException("Invalid Parameter");
        }
        Bitmap[] bm = new Bitmap[3];
        for(int i = 0; i < imgResIdArray.length; i++) {
            bm[i] = getBitmap(imgResIdArray[i]);
        }

        setProgressBackgroundImage(bm);
    }

    @Override
    void sync() {
        super.sync();

        // Cached values are sent again with force set. They already satisfy the min/max/progress
        // checks, so none of these calls throws.
        applyHeight(this.max, true);
        applyWidth(this.min, true);
        applyBackgroundColor(this.progress, true);
        applyStyle(this.style, true);
        applyProgressColor(this.progressColor, true);
        // A null middle slot means images were never set. Skipping that case avoids the
        // middle-image check, which would throw.
        if (this.progressImages[1] != null) {
            applyProgressImages(this.progressImages, true);
        }

        if (this.backgroundImages[1] != null) {
            applyBackgroundImages(this.backgroundImages, true);
        }
    }
}
