/*
 * Keeps the rows as untyped objects in one ArrayList and offers add, remove and clear on it, while
 * each subclass supplies getView. Subclasses cast items back to their own bean type and reach the
 * activity's image loader, voice player and resources through this class. They fill the shared
 * voice-or-text block of a row with bindVoiceOrText. The nested AdapterBean holds shared date
 * formats, each used under a lock, that turn server time strings into display strings.
 */
package com.zenratra.zhaobu.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.helper.AudioPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list, grid and gallery adapters: holds the items in one ArrayList, position i being
 * item i.
 */
public abstract class AbstractBaseAdapter extends BaseAdapter {

    protected final AbstractBaseActivity activity;
    protected final AdapterView<?> adapterView;
    /**
     * A raw list: the element type is whatever a subclass adds and later casts back in its
     * getView.
     */
    protected final ArrayList items = new ArrayList();
    protected final LayoutInflater inflater;

    public AbstractBaseAdapter(AbstractBaseActivity activity, AdapterView<?> adapterView) {
        this.activity = activity;
        this.adapterView = adapterView;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * The live list, not a copy.
     */
    public List getItems() {
        return items;
    }

    /**
     * None of these mutators calls notifyDataSetChanged, so after changing items the caller must
     * call it for the view to redraw.
     */
    public void clear() {
        items.clear();
    }

    public void addItem(Object item) {
        items.add(item);
    }

    public void addAll(Collection collection) {
        items.addAll(collection);
    }

    public Object removeItem(int position) {
        return items.remove(position);
    }

    /**
     * Called from the activity's onDestroy.
     */
    public void release() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the ids of later rows shift whenever an item is removed.
        return position;
    }

    public ImageLoader getImageLoader() {
        return activity.imageLoader;
    }

    /** A row's voice (message_layout, tap to play, with its length) when there is one, else its text (text_desc). */
    protected final void bindVoiceOrText(View row, int position, String voiceUrl, int voiceLength, String text) {
        View voiceView = row.findViewById(R.id.message_layout);
        TextView voiceLengthText = (TextView) row.findViewById(R.id.text_voice_length);
        TextView descText = (TextView) row.findViewById(R.id.text_desc);
        // A voice url decides the layout. With a url and a length of 5, the voice block and the
        // text 5” show and the text is hidden. With an empty url, only the text shows.
        boolean voice = StringUtils.isNotEmpty(voiceUrl);
        voiceView.setVisibility(voice ? View.VISIBLE : View.GONE);
        // The length label hides when the length is 0 or less, even while the voice block is
        // visible.
        voiceLengthText.setVisibility(voice && voiceLength > 0 ? View.VISIBLE : View.GONE);
        descText.setVisibility(voice ? View.GONE : View.VISIBLE);
        if (voice) {
            // The position is set on every bind, so the tag on a recycled row always matches the
            // item bound to it now.
            voiceView.setTag(R.id.tag_position, Integer.valueOf(position));
            getPlayer().bindLink(voiceView, voiceUrl, voiceLength);
            voiceLengthText.setText(voiceLength + "”");
        } else {
            descText.setText(text);
        }
    }

    public AudioPlayer getPlayer() {
        return activity.getVoicePlayer();
    }

    public Resources getResources() {
        return activity.getResources();
    }

    /**
     * Data item of an adapter. Serializable so that it can be put into an Intent.
     */
    public static class AdapterBean implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * SimpleDateFormat keeps mutable state, so each use below locks the exact format object it
         * uses, and callers on different threads do not corrupt one another.
         */
        static final SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        /**
         * Server time "yyyy-MM-dd HH:mm:ss" in epoch milliseconds, 0 when empty or unparsable.
         */
        public static long parseServerTime(String serverTime) {
            if (StringUtils.isEmpty(serverTime)) {
                return 0;
            }
            synchronized (serverFormat) {
                try {
                    // Surrounding spaces are trimmed. parse reads only as far as the pattern
                    // needs, so text after the seconds is ignored.
                    return serverFormat.parse(serverTime.trim()).getTime();
                } catch (Exception e) {
                    // Any exception, a parse error included, gives the same 0 as empty input.
                    return 0;
                }
            }
        }

        /**
         * Server time as "yyyy-MM-dd", "" when empty or unparsable.
         */
        public static String formatDate(String serverTime) {
            return format(dateFormat, serverTime);
        }

        /**
         * Server time as "yyyy-MM-dd HH:mm", "" when empty or unparsable.
         */
        public static String formatDateTime(String serverTime) {
            return format(dateTimeFormat, serverTime);
        }

        static String format(SimpleDateFormat format, String serverTime) {
            final long time = parseServerTime(serverTime);
            // 0 is the marker for empty or unparsable input, so such input yields "" and the
            // format is never touched.
            if (time == 0) {
                return "";
            }
            synchronized (format) {
                return format.format(new java.util.Date(time));
            }
        }
    }
}
