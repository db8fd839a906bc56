/*
 * Builds a single-row text ad card: an icon on the left, a title and description beside it, a
 * badge, an optional row of tags, and an action button on the right. build() adds these in a fixed
 * order, and RelativeLayout rules tie them together by view id. Tags can carry a remote icon,
 * which ImageLoader fetches asynchronously and sets as a small inline image in front of the tag
 * text through IconSpan. Each tag is a single-line view that hides itself once it ends up
 * ellipsized, so the row only shows tags that fit whole.
 */
package com.qq.e.comm.plugin.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.glife.hxjy.mi.R;
import com.qq.e.comm.plugin.data.AdData;
import com.qq.e.comm.plugin.data.AdTag;
import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.image.ImageResult;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.util.ShapeUtil;
import com.qq.e.comm.plugin.widget.ActionButton;

import java.io.File;
import java.util.List;

/**
 * 文字卡
 */
public class TextCardView extends BaseCardView {

    /**
     * Colour pair shared by every tag view: the rounded tag background and the tag text.
     */
    public static final int BACKGROUND_COLOR = Color.parseColor("#EFF3F9");
    public static final int TEXT_COLOR = Color.parseColor("#7F7F7F");

    public TextCardView(Context context,
                        View adContainer,
                        AdData data,
                        int gravity,
                        boolean isSmallSize) {
        super(context, adContainer, data, gravity, isSmallSize);
    }

    /**
     * Hides the view once its last line is cut by an ellipsis, so a tag is shown whole or not at
     * all. The listener removes itself after the first pass that lays out the text, and nothing
     * here makes the view visible again.
     */
    private void hideIfEllipsized(final TextView textView) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = textView.getLayout();
                // getLayout() is null until the text has been laid out; the listener stays
                // registered and checks again on the next global layout pass.
                if (layout != null) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int last = layout.getLineCount() - 1;
                    int ellipsisCount = layout.getEllipsisCount(last);

                    if (ellipsisCount > 0) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Creates one tag chip with a 2 dp rounded background and 4 dp side padding, already set to
     * hide itself when cut off.
     */
    private TextView createTagView() {
        TextView tag = new TextView(getContext());

        int dp2 = DisplayUtil.dp(getContext(), 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BACKGROUND_COLOR);
        background.setCornerRadius(dp2);

        // One line with an end ellipsis means a tag too wide for the space left in the row gets an
        // ellipsis, and that is what hideIfEllipsized looks for.
        tag.setLines(1);
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setBackgroundDrawable(background);
        tag.setPadding(DisplayUtil.dp(getContext(), 4), 0, DisplayUtil.dp(getContext(), 4), 0);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tag.setTextColor(TEXT_COLOR);
        hideIfEllipsized(tag);
        return tag;
    }

    /**
     * Places the one-line description under the title id, between the icon anchor and the
     * fragment_open_enter anchor, 4 dp down.
     */
    private void addDescription() {
        TextView description = createDescription();
        description.setSingleLine(true);
        LayoutParams params =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.animator.fragment_fade_enter);
        params.addRule(RelativeLayout.LEFT_OF, R.animator.fragment_open_enter);
        params.addRule(RelativeLayout.BELOW, R.animator.fragment_fade_exit);
        params.topMargin = DisplayUtil.dp(getContext(), 4);
        addView(description, params);
    }

    /**
     * Adds a 64 dp square icon, vertically centred against the left edge; its 10 dp right margin
     * separates it from the text column.
     */
    private void addIconLeft() {
        ImageView icon = createIcon(RelativeLayout.CENTER_VERTICAL);
        LayoutParams params =
                new LayoutParams(DisplayUtil.dp(getContext(), 64),
                        DisplayUtil.dp(getContext(), 64));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.leftMargin = DisplayUtil.dp(getContext(), 11);
        params.rightMargin = DisplayUtil.dp(getContext(), 10);
        addView(icon, params);
    }

    /**
     * addView without params keeps whatever layout params the badge already carries, so its
     * placement depends entirely on createBadge.
     */
    private void addBadge() {
        addView(createBadge(RelativeLayout.CENTER_VERTICAL));
    }

    private void addActionButton() {
        // The button width is fixed at 82 dp, unlike the install card, which passes -1.
        ActionButton.ButtonParams buttonParams =
                createButtonParams(adData.getIcon(), DisplayUtil.dp(getContext(), 82));
        buttonParams.setGravity(14);
        ActionButton actionButton = createButton(buttonParams);
        LayoutParams actionParams =
                new LayoutParams(buttonParams.getWidth(), buttonParams.getHeight());
        // Pinned to the right edge and vertically centred, with 10 dp to the edge and 7 dp toward
        // the text.
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        actionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        actionParams.rightMargin = DisplayUtil.dp(getContext(), 10);
        actionParams.leftMargin = DisplayUtil.dp(getContext(), 7);
        addView(actionButton, actionParams);
    }

    /**
     * Adds a horizontal row of tags under the fragment_open_exit anchor, between the same left and
     * right anchors as the title; a null or empty tag list adds nothing.
     */
    private void addTagList() {
        List<AdTag> tags = adData.getTags();
        if (tags != null && tags.size() > 0) {
            final LinearLayout container = new LinearLayout(getContext());
            LayoutParams params =
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.animator.fragment_open_exit);
            params.addRule(RelativeLayout.RIGHT_OF, R.animator.fragment_fade_enter);
            params.addRule(RelativeLayout.LEFT_OF, R.animator.fragment_open_enter);
            params.topMargin = DisplayUtil.dp(getContext(), 8);
            container.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams tagParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            tagParams.rightMargin = DisplayUtil.dp(getContext(), 4);

            for (final AdTag tag : tags) {
                final TextView tagView = createTagView();

                // A tag with no icon URL gets its text right away; otherwise the text is set only
                // when the load callback runs, so the tag stays empty until then.
                if (TextUtils.isEmpty(tag.iconUrl)) {
                    tagView.setText(tag.text);
                } else {
                    ImageLoader.getInstance().load(tag.iconUrl, new ImageLoadListener() {
                        @Override
                        public void onFailure(String url, int errorCode, Exception e) {
                            tagView.setText(tag.text);
                        }

                        @Override
                        public void onSuccess(String url, ImageView view, ImageResult result) {
                            if (result != null && result.getFile() != null) {
                                // The leading space is a placeholder character; the span over
                                // index 0 to 1 draws the downloaded icon in its place, before the
                                // tag text.
                                SpannableString spannable = new SpannableString(" " + tag.text);
                                spannable.setSpan(new IconSpan(TextCardView.this.getContext(), result.getFile()),
                                        0, 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tagView.setText(spannable);
                            } else {
                                // A success without a file falls back to plain text, the same as
                                // onFailure.
                                tagView.setText(tag.text);
                            }
                        }
                    });
                }

                // One LinearLayout.LayoutParams object is shared by every tag, giving each the
                // same 4 dp right gap.
                container.addView(tagView, tagParams);
            }
            // A spec of 0 is MeasureSpec UNSPECIFIED with size 0, so the row is measured at its
            // natural size before it is added to the card.
            container.measure(0, 0);
            addView(container, params);
        }
    }

    /**
     * The title sits right of the icon, left of the fragment_open_enter anchor and level with the
     * icon's top; the description and tag rows chain below it.
     */
    private void addTitle() {
        TextView title = createTitle();
        title.setSingleLine(true);
        LayoutParams params =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.animator.fragment_fade_enter);
        params.addRule(RelativeLayout.LEFT_OF, R.animator.fragment_open_enter);
        params.addRule(RelativeLayout.ALIGN_TOP, R.animator.fragment_fade_enter);
        addView(title, params);
    }

    @Override
    public LayoutParams createLayoutParams(boolean isSmallSize) {
        LayoutParams params;
        // The height is 88 dp either way; only the width changes, fixed at 359 dp when isSmallSize
        // is true and full width otherwise.
        if (isSmallSize) {
            params = new LayoutParams(DisplayUtil.dp(getContext(), 359),
                    DisplayUtil.dp(getContext(), 88));
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dp(getContext(), 88));
        }
        return params;
    }

    @Override
    public int getType() {
        // Fixed type code for this card; InstallCardView returns 3.
        return 2;
    }

    @Override
    public void build() {
        // Rounded corners of 15 dp; this card has no small/large branch, so the same layout is
        // built for both sizes.
        setBackgroundDrawable(ShapeUtil.roundRect(DisplayUtil.dp(getContext(), 15), Color.WHITE, 255));
        // RelativeLayout resolves the id anchors only when it lays out its children, so the title
        // and description can refer to views added after them.
        addIconLeft();
        addTitle();
        addDescription();
        addBadge();
        addTagList();
        addActionButton();
        setOnClickListener(this);
    }

    /**
     * Image span that draws a downloaded tag icon at a fixed 10 dp square, aligned to the text
     * baseline.
     */
    public static class IconSpan extends DynamicDrawableSpan {

        public final Context context;
        public final File file;

        public IconSpan(Context context, File file) {
            super(DynamicDrawableSpan.ALIGN_BASELINE);
            this.context = context;
            this.file = file;
        }

        @Override
        public Drawable getDrawable() {
            // Decodes the file on each call, then trims 2 dp off the left and bottom. For example,
            // with 2 dp equal to 3 px, a 40 by 40 bitmap becomes 37 by 37, starting at x = 3.
            Bitmap origin = BitmapFactory.decodeFile(file.getAbsolutePath());
            Bitmap bitmap = Bitmap.createBitmap(origin, DisplayUtil.dp(context, 2), 0,
                    origin.getWidth() - DisplayUtil.dp(context, 2),
                    origin.getHeight() - DisplayUtil.dp(context, 2));
            Drawable drawable = new BitmapDrawable(bitmap);
            // The bounds scale the trimmed bitmap into a 10 dp square whatever its pixel size.
            drawable.setBounds(0, 0, DisplayUtil.dp(context, 10), DisplayUtil.dp(context, 10));
            return drawable;
        }
    }

}
