/*
 * Binds the feedback details list from FeedbackItem rows. The row with source "3" uses the title
 * layout; every other row uses the message layout. Title rows show time, text and up to three
 * images. Message rows align the user's own messages right and staff messages left, and show text,
 * an image or a solved/unsolved answer. The click listeners created here are handed the adapter,
 * and some also the holder, so they can reach folded and listener. showImage loads every picture
 * through OtherActivity.loadImage.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.head.OtherActivity;
import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.LayoutRes;

import java.util.List;

import static com.example.zyghfeedback.feebacklist.FeedbackAdapter.formatTime;

/**
 * The details: the feedback itself first (folded to 3 lines, its images), then the chat. A staff
 * message asks "solved?" while the feedback is open and the user may still reply.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as given, not copied, so changes the caller makes to this list must be followed by a
     * notify call.
     */
    private final List<FeedbackItem> items;
    private final Context context;
    ItemActionListener listener;
    /** true while the feedback's text is folded to 3 lines */
    boolean folded = true;

    public FeedbackAdapter(List<FeedbackItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the feedback itself (source "3"); type 1 is any chat message, whatever
        // its source.
        return "3".equals(items.get(position).getSource()) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new TitleViewHolder(inflater.inflate(LayoutRes.feedback_title, parent, false));
        }
        return new SolveViewHolder(inflater.inflate(LayoutRes.feedback_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackItem item = items.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder title = (TitleViewHolder) holder;
            title.timeView.setText(formatTime(item.getCreateTime()));
            title.textView.setText(item.getMessage());
            // The text's line count is known only after layout, so LineCountLayoutListener checks
            // it then, using the holder to reach the views.
            title.textView.getViewTreeObserver().addOnGlobalLayoutListener(new LineCountLayoutListener(this, holder));
            // Tapping the text and tapping the more arrow go through the same toggle.
            title.textView.setOnClickListener(new ExpandToggleClickListener(this, holder));
            title.moreView.setOnClickListener(new ExpandToggleClickListener(this, holder));
            // The three slots take the first, second and third image; for this row getImageUrl
            // returns img3. Each slot gets a listener for its own image.
            showImage(title.imageViews[0], item.getFirstImage(), new FirstImageTransitionClickListener(this, item));
            showImage(title.imageViews[1], item.getSecondImage(), new SecondImageTransitionClickListener(this, item));
            showImage(title.imageViews[2], item.getImageUrl(), new PhotoTransitionClickListener(this, item));
            return;
        }
        SolveViewHolder row = (SolveViewHolder) holder;
        // Source "0" is the user; any other source counts as staff here.
        boolean mine = "0".equals(item.getSource());
        ((LinearLayout) row.itemView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        row.timeView.setText((mine ? "我 " : "客服 ") + formatTime(item.getCreateTime()));
        // Dark grey for the user's messages, blue for staff.
        row.textView.setTextColor(mine ? 0xff333333 : 0xff5973f6);
        // Type "1" is an image message, whose message field is the url.
        if ("1".equals(item.getType())) {
            row.textView.setVisibility(View.GONE);
            showImage(row.imageView, item.getImageUrl(), new PhotoTransitionClickListener(this, item));
        } else {
            // Each branch sets the visibility of both views, because a recycled holder may still
            // show the view the previous row used.
            row.imageView.setVisibility(View.GONE);
            row.textView.setVisibility(View.VISIBLE);
            // Type "2" shows the answer: message "1" reads as solved, anything else as unsolved.
            // Other types show the message text.
            row.textView.setText(!"2".equals(item.getType()) ? item.getMessage() : "1".equals(item.getMessage()) ? "已解决" : "未解决");
        }
        // The prompt appears only on staff messages, when state is not 1 and replies are allowed.
        // E.g. a staff row with state 0 and canReply true shows it; the same row with state 1
        // hides it.
        row.solveLayout.setVisibility(!mine && item.getState() != 1 && item.isCanReply() ? View.VISIBLE : View.GONE);
        // The listeners are set even when the prompt is hidden.
        row.solvedButton.setOnClickListener(new SolvedClickListener(this, holder));
        row.unsolvedButton.setOnClickListener(new UnsolvedClickListener(this));
    }

    /** Shows the image at url in view, tappable, or hides the view when there is none. */
    private static void showImage(ImageView view, String url, View.OnClickListener listener) {
        // The literal string "null" counts as no image, as do null and empty.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Clears the old picture so that a recycled view shows nothing while the new image loads.
        view.setImageDrawable(null);
        OtherActivity.loadImage(view, url);
        view.setOnClickListener(listener);
    }

    /**
     * onSolvedClick receives the row's holder; onUnsolvedClick receives only the tapped view.
     */
    public interface ItemActionListener {
        /** "not solved" */
        void onUnsolvedClick(View view);

        /** "solved" */
        void onSolvedClick(SolveViewHolder viewHolder);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView textView;
        ImageView moreView;
        ImageView[] imageViews;

        TitleViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(IdRes.tv_time);
            textView = itemView.findViewById(IdRes.tv_content);
            moreView = itemView.findViewById(IdRes.iv_more);
            // The order here (index 0 to 2) matches the slots onBindViewHolder fills.
            imageViews = new ImageView[]{itemView.findViewById(IdRes.iv_img1), itemView.findViewById(IdRes.iv_img2),
                    itemView.findViewById(IdRes.iv_img3)};
        }
    }

    public static class SolveViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView textView;
        ImageView imageView;
        View solveLayout;
        View solvedButton;
        View unsolvedButton;

        SolveViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(IdRes.tv_time);
            textView = itemView.findViewById(IdRes.tv_message);
            imageView = itemView.findViewById(IdRes.iv_image);
            solveLayout = itemView.findViewById(IdRes.ll_solve);
            solvedButton = itemView.findViewById(IdRes.bt_solved);
            unsolvedButton = itemView.findViewById(IdRes.bt_unsolved);
        }
    }
}
