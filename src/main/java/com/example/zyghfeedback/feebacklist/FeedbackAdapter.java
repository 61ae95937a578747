/*
 * Binds each Feedback to a list row showing the user's text, its time and a preview of the latest
 * reply. A message equal to the text "null" switches the row to its no-reply label. Otherwise the
 * reply preview gets a sender label and colour from source, image file names are replaced with
 * "[图片]", and replies not sent by the user get a read badge. Taps and long presses go through
 * ReplyClickListener and ReplyLongClickListener to the FeedbackItemListener installed with
 * setListener. The adapter reads the list it was given, so the owner changes that list and then
 * calls a notify method.
 */
package com.example.zyghfeedback.feebacklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.LayoutRes;
import com.umeng.umzid.pro.StatusDrawableRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackHolder> {
    /**
     * The same list object the activity fills; the adapter only reads it.
     */
    private List<Feedback> items;
    /**
     * Package-private so the click listener classes can reach it. It stays null until setListener
     * is called.
     */
    FeedbackItemListener listener;

    public FeedbackAdapter(List<Feedback> items) {
        this.items = items;
    }

    public static String formatTime(long time) {
        // A new formatter is built per call, so the static method shares no formatter state. It
        // uses the default time zone and locale and gives 24-hour text in the pattern shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(new Date(time));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public FeedbackHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item, viewGroup, false);

        return new FeedbackHolder(view);
    }

    /**
     * 反馈列表项的绑定
     * <p>
     * 回复内容为文本显示文本，回复内容为图片仅显示“[图片]”
     * 消息由客服发送未阅读显示“未读”
     * 消息由客服发送已阅读显示“已读”
     * 未收到回复显示“暂无回复”
     */
    @Override
    public void onBindViewHolder(FeedbackHolder feedbackHolder, int position) {
        // position indexes items directly, because every row is a feedback entry and there are no
        // header or footer rows.
        Feedback feedback = items.get(position);

        /**
         *  问题描述
         *
         *  反馈时间
         */
        feedbackHolder.dateView.setText(formatTime(feedback.getFeedbackTime()));
        // replyView and whoView show the raw read and source codes as text.
        feedbackHolder.replyView.setText(feedback.getRead());
        feedbackHolder.whoView.setText(feedback.getSource());
        feedbackHolder.textView.setText(feedback.getContent());
        // 反馈状态
        if (feedback.getState() == 1) {
            feedbackHolder.solvedView.setVisibility(View.VISIBLE);
        } else {
            feedbackHolder.solvedView.setVisibility(View.GONE);
        }

        /**
         * 存在回复消息时显示回复内容
         */
        if (!feedback.getMessage().equals("null")) {
            // A reply exists, so the reply block is shown and the no-reply label hidden. Both are
            // set because a recycled row may carry either state.
            feedbackHolder.newLayout.setVisibility(View.VISIBLE);
            feedbackHolder.noReplyView.setVisibility(View.GONE);
            /**
             * 反馈回复时间
             */
            if (feedback.getCreateTime().equals("null")) {
                // Without a reply time, the time slot shows the literal 0.
                feedbackHolder.dateView2.setText("0");
            } else {
                // createTime holds milliseconds as decimal text, and Long.parseLong throws
                // NumberFormatException on anything else.
                feedbackHolder.dateView2.setText(formatTime(Long.parseLong(feedback.getCreateTime())));
            }

            // Source "0" labels the reply as the user's own in dark grey; any other source is
            // labelled as support in blue.
            if (feedback.getSource().equals("0")) {
                feedbackHolder.whoView2.setText("我:");
                feedbackHolder.whoView2.setTextColor(0xff333333);
                // split takes a regex, so the dot is escaped. The last piece is the text after the
                // final dot, or the whole message when there is no dot. Example: "a/b.jpg" gives
                // "jpg" and is shown as [图片], while "hello" is shown as it is. The check is
                // case-sensitive.
                String[] messagesArray = feedback.getMessage().split("\\.");
                String lastString = messagesArray[messagesArray.length - 1];

                // 若是回复的是图片，则显示为[图片]
                if (lastString.equals("png") || lastString.equals("jpg")) {
                    feedbackHolder.textView2.setText("[图片]");
                } else {
                    feedbackHolder.textView2.setText(feedback.getMessage());
                }
                // 反馈回复
                feedbackHolder.textView2.setTextColor(0xff333333);
            } else {
                String[] messagesArray = feedback.getMessage().split("\\.");
                String lastString = messagesArray[messagesArray.length - 1];

                // 若是回复的是图片，则显示为[图片]
                if (lastString.equals("png") || lastString.equals("jpg")) {
                    feedbackHolder.textView2.setText("[图片]");
                } else {
                    feedbackHolder.textView2.setText(feedback.getMessage());
                }

                // 反馈回复
                feedbackHolder.textView2.setTextColor(0xff5973f6);

                feedbackHolder.whoView2.setText("客服:");
                feedbackHolder.whoView2.setTextColor(0xff5973f6);
            }

            // The read badge is set only for replies not sent by the user.
            if (!feedback.getSource().equals("0")) {
                // 客服发送的信息，判断是否已阅读
                if (feedback.getSource().equals("1") && feedback.getRead().equals("0")) {
                    // 未阅读的信息显示“未读”，颜色为0xfffefefe
                    feedbackHolder.replyView2.setTextColor(0xfffefefe);
                    // setPadding takes raw pixels, so 14 is not scaled for screen density.
                    feedbackHolder.replyView2.setPadding(14, 0, 14, 0);
                    feedbackHolder.replyView2.setBackgroundResource(StatusDrawableRes.unread);
                    feedbackHolder.replyView2.setText("未读");

                } else if (feedback.getSource().equals("1") && feedback.getRead().equals("1")) {
                    // 已阅读的信息显示“已读”，颜色为0xfffefefe
                    feedbackHolder.replyView2.setTextColor(0xfffefefe);
                    feedbackHolder.replyView2.setPadding(14, 0, 14, 0);
                    feedbackHolder.replyView2.setBackgroundResource(StatusDrawableRes.read);
                    feedbackHolder.replyView2.setText("已读");

                }else{
                    // 其余显示“暂无回复”，颜色为0xffbebebe
                    feedbackHolder.replyView2.setTextColor(0xffbebebe);
                    feedbackHolder.replyView2.setPadding(14, 0, 14, 0);
                    feedbackHolder.replyView2.setBackgroundResource(StatusDrawableRes.read);
                    feedbackHolder.replyView2.setText("暂无回复");
                }
            }
        } else {
            // No reply, so the reply block is hidden and the placeholder label shown instead.
            feedbackHolder.newLayout.setVisibility(View.GONE);
            feedbackHolder.noReplyView.setVisibility(View.VISIBLE);
            feedbackHolder.noReplyView.setTextColor(0xffbebebe);
            feedbackHolder.noReplyView.setPadding(14, 6, 14, 6);
            feedbackHolder.noReplyView.setText("暂无回复");
        }

        // Click handlers are attached only when a listener was set before this bind. Rows bound
        // earlier get them at their next bind.
        if (listener != null) {
            feedbackHolder.itemView.setOnClickListener(new ReplyClickListener(this, feedbackHolder));
            // 长按事件
            feedbackHolder.itemView.setOnLongClickListener(new ReplyLongClickListener(this, feedbackHolder));
        }
    }

    public void setListener(FeedbackItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row taps and long presses, with the position taken from the holder's layout
     * position.
     */
    public interface FeedbackItemListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    /**
     * Static, so holders keep no reference to the adapter. The views are looked up once per
     * inflated row.
     */
    public static class FeedbackHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView replyView;
        TextView whoView;
        TextView textView;
        RelativeLayout newLayout;
        TextView noReplyView;
        TextView dateView2;
        TextView replyView2;
        TextView whoView2;
        TextView textView2;

        TextView solvedView;

        public FeedbackHolder(View itemView) {
            super(itemView);


            // The ids come from the item layout inflated in onCreateViewHolder; an id not present
            // there leaves its field null.
            dateView = itemView.findViewById(IdRes.tv_date);
            replyView = itemView.findViewById(IdRes.tv_reply);
            whoView = itemView.findViewById(IdRes.tv_who1);
            textView = itemView.findViewById(IdRes.tv_text);
            dateView2 = itemView.findViewById(IdRes.tv_date1);
            replyView2 = itemView.findViewById(IdRes.tv_reply1);
            whoView2 = itemView.findViewById(IdRes.tv_who1);
            textView2 = itemView.findViewById(IdRes.tv_text1);
            newLayout = itemView.findViewById(IdRes.rl_new);
            noReplyView = itemView.findViewById(IdRes.tv_text2);

            solvedView = itemView.findViewById(IdRes.tv_solve);
        }
    }
}
