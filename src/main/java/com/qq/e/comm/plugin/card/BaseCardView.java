/*
 * Base for an ad card laid out in code and placed in an ad container. The constructor stores its
 * inputs and points the shared ImageLoader at this context's cache. It then calls the subclass's
 * build and attaches the card with the subclass's layout params plus the gravity rule, sliding it
 * in. Subclasses assemble the card from the helpers here: an icon that fills in once its image
 * downloads, a title, a description, a badge and a download button. Button clicks become
 * performClick on the container, and handleTouch lets the container see the card's touches.
 */
package com.qq.e.comm.plugin.card;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.glife.hxjy.mi.R;
import com.qq.e.comm.plugin.data.AdData;
import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.image.ImageResult;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.util.ShapeUtil;
import com.qq.e.comm.plugin.widget.ActionButton;

/**
 * 卡片基类：建好卡片后放进广告容器，点击交给容器
 */
public abstract class BaseCardView extends RelativeLayout implements View.OnClickListener {

    private static final int PLACEHOLDER_COLOR = 0xFFE5E5E5;
    private static final int BUTTON_COLOR = 0xFF3185FC;

    protected final AdData adData;
    protected final boolean isSmallSize;
    /**
     * Receives the card as a child, and every click on its button.
     */
    private final View adContainer;
    /**
     * A RelativeLayout verb such as ALIGN_PARENT_BOTTOM, which show applies with TRUE.
     */
    private final int gravity;

    public BaseCardView(Context context,
                        View adContainer,
                        AdData adData,
                        int gravity,
                        boolean isSmallSize) {
        super(context);
        this.adContainer = adContainer;
        this.adData = adData;
        this.gravity = gravity;
        this.isSmallSize = isSmallSize;
        // Must come before build, because createIcon loads through ImageLoader, which files
        // downloads under the directory set here.
        ImageLoader.getInstance().setContext(context);
        // build runs inside this super constructor, before any subclass field initializers run, so
        // a subclass's build can rely only on the fields set above.
        build();
        show();
    }

    public abstract void build();

    /**
     * show adds the gravity rule to whatever these params already carry.
     */
    public abstract RelativeLayout.LayoutParams createLayoutParams(boolean isSmallSize);

    public abstract int getType();

    private void show() {
        // A container that is not a ViewGroup gets nothing: the card is built but never attached
        // or animated.
        if (adContainer instanceof ViewGroup) {
            RelativeLayout.LayoutParams params = createLayoutParams(isSmallSize);
            params.addRule(getGravity(), RelativeLayout.TRUE);
            ((ViewGroup) adContainer).addView(this, params);
            startAnimation(createEntryAnimation());
        }
    }

    /**
     * Slides the card in from below its own height.
     */
    public TranslateAnimation createEntryAnimation() {
        // Y goes from 1 to 0 times the card's own height, so a 120 px card starts 120 px below its
        // place and rises in 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        return animation;
    }

    /**
     * The RelativeLayout rule that places the card in the ad container.
     */
    public int getGravity() {
        return gravity;
    }

    private int dp(float value) {
        return DisplayUtil.dp(getContext(), value);
    }

    /**
     * The ad icon, a grey rounded placeholder until its image is loaded (or when it can't be).
     */
    protected ImageView createIcon(int rule) {
        final ImageView icon = new ImageView(getContext());
        icon.setId(R.animator.fragment_fade_enter);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Corners of 8 dp, and alpha 255 for full opacity.
        icon.setImageDrawable(ShapeUtil.roundRect(dp(8), PLACEHOLDER_COLOR, 255));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(rule, RelativeLayout.TRUE);
        icon.setLayoutParams(params);
        // A null or empty icon URL skips the download and leaves the placeholder.
        if (!TextUtils.isEmpty(adData.getIcon())) {
            // ImageLoader posts this callback to the main thread, so the view can be changed
            // directly.
            ImageLoader.getInstance().load(adData.getIcon(), new ImageLoadListener() {
                @Override
                public void onFailure(String url, int errorCode, Exception e) {
                    // The placeholder stays.
                }

                @Override
                public void onSuccess(String url, ImageView view, ImageResult result) {
                    if (result != null && result.getFile() != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(result.getFile().getAbsolutePath());
                        // decodeFile gives null for a file it can't decode, and the placeholder
                        // then stays.
                        if (bitmap != null) {
                            icon.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        return icon;
    }

    protected TextView createTitle() {
        TextView title = new TextView(getContext());
        title.setId(R.animator.fragment_fade_exit);
        title.setText(CardText.format(adData.getTitle()));
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setEllipsize(TextUtils.TruncateAt.END);
        return title;
    }

    protected TextView createDescription() {
        TextView description = new TextView(getContext());
        description.setId(R.animator.fragment_open_exit);
        description.setText(CardText.format(adData.getDescription()));
        description.setTextColor(0xFF999999);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        description.setEllipsize(TextUtils.TruncateAt.END);
        return description;
    }

    /**
     * The small ad badge, placed at the right by the given rule.
     */
    protected ImageView createBadge(int rule) {
        ImageView badge = new ImageView(getContext());
        // Corners of 2 dp, and black at alpha 77 of 255, about 30 % opaque, on a badge 24 by 12
        // dp.
        badge.setImageDrawable(ShapeUtil.roundRect(dp(2), Color.BLACK, 77));
        LayoutParams params = new LayoutParams(dp(24), dp(12));
        params.addRule(rule, RelativeLayout.TRUE);
        // The caller's rule sets the vertical place, while the right edge is fixed.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        badge.setLayoutParams(params);
        return badge;
    }

    /**
     * A width of -1 is MATCH_PARENT; the height defaults to 32 dp.
     */
    protected ActionButton.ButtonParams createButtonParams(String icon, int width) {
        // Only the height goes through dp; the width is used as given, so callers pass pixels or
        // -1.
        return new ActionButton.ButtonParams(icon, width, dp(32));
    }

    protected ActionButton createButton(ActionButton.ButtonParams params) {
        ActionButton button = new ActionButton(getContext(), params);
        button.setId(R.animator.fragment_open_enter);
        button.setText("立即下载");
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundDrawable(ShapeUtil.roundRect(dp(4), BUTTON_COLOR, 255));
        // Clicks land in onClick, which passes them on to the container.
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Lets the ad container see a touch on the card, in its own coordinates. The up is passed as a
     * cancel: the click itself reaches the container once, through onClick.
     */
    protected void handleTouch(MotionEvent event) {
        int[] location = new int[2];
        // With the container at (0, 500) on screen, a raw touch at (100, 620) is delivered at
        // (100, 120).
        adContainer.getLocationOnScreen(location);
        // A copy, so the event the card itself is handling keeps its own location and action.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
        if (copy.getActionMasked() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_CANCEL);
        }
        adContainer.onTouchEvent(copy);
        // Returned to the pool right after the container has seen it, so the copy must not be
        // kept.
        copy.recycle();
    }

    /**
     * Starts an animator resource on the card. A resource that is missing or is not an animator
     * is left out.
     */
    protected void applyAnimation(int animatorRes) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(getContext(), animatorRes);
            animator.setTarget(this);
            animator.start();
        } catch (RuntimeException e) {
            // Resources.NotFoundException, or "Unknown animator name" for another xml: no animation.
        }
    }

    @Override
    public void onClick(View v) {
        // Runs the container's click handling, as if the container itself had been tapped.
        adContainer.performClick();
    }
}
