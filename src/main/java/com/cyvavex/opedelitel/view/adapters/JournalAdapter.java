/*
 * Groups journal call entries by calendar day for an expandable list: each group header shows a
 * date string and each child row shows one call. The constructor walks the list once and starts a
 * new PairCallInDay whenever an entry's formatted date differs from the last bucket's. Entries
 * must therefore arrive ordered by date for each day to form a single group. Group and child views
 * index into these buckets, and setCalls swaps in ready-made buckets without regrouping.
 */
package com.cyvavex.opedelitel.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.sugar.Journal;
import com.cyvavex.opedelitel.utils.DateHandler;
import com.cyvavex.opedelitel.utils.PicassoCrutch;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class JournalAdapter extends BaseExpandableListAdapter {


    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Day buckets in display order; a group position is an index into this list.
     */
    private List<PairCallInDay> calls;


    public JournalAdapter(Context context, List<Journal> calls) {
        ctx = context;
        convertToPairCallsInDay(calls);
        // The inflater is set only for a non-null context, and both view methods depend on it.
        if (ctx != null) {
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Only adjacent entries are merged: dates D1, D1, D2, D1 give three groups, [D1 x2], [D2 x1],
     * [D1 x1].
     */
    private void convertToPairCallsInDay(List<Journal> mCalls) {
        calls = new ArrayList<PairCallInDay>();
        for (Journal call : mCalls) {
            // Checks for an empty list before peeking at the last bucket, since get(size - 1) on
            // an empty list would throw.
            if (!calls.isEmpty()) {
                // Compares formatted date-only strings, so two calls at different times on the
                // same day land in the same bucket.
                if (DateHandler.convertOnlyDateToString(call.getCreateDate()).equals(calls.get(calls.size() - 1).getDate())) {
                    calls.get(calls.size() - 1).addCall(call);
                } else {
                    PairCallInDay pairCallInDay = new PairCallInDay();
                    pairCallInDay.setDate(DateHandler.convertOnlyDateToString(call.getCreateDate()));
                    pairCallInDay.addCall(call);
                    calls.add(pairCallInDay);
                }
            } else {
                PairCallInDay pairCallInDay = new PairCallInDay();
                pairCallInDay.setDate(DateHandler.convertOnlyDateToString(call.getCreateDate()));
                pairCallInDay.addCall(call);
                calls.add(pairCallInDay);
            }
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return calls.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        String str = "";
        try {
            // An invalid position is logged and yields an empty header instead of throwing.
            str = calls.get(groupPosition).getDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public int getGroupCount() {
        return calls.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The cast requires the root of item_text_group to be a LinearLayout.
        LinearLayout view = (LinearLayout) convertView;
        if (view == null) {
            view = (LinearLayout) lInflater.inflate(R.layout.item_text_group, null);
        }

        TextView labelTv = (TextView) view.findViewById(R.id.labelTv);
        labelTv.setText(getGroup(groupPosition));


        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Journal getChild(int groupPosition, int childPosition) {
        return calls.get(groupPosition).getCall(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_call, parent, false);
        }

        Journal call = getChild(groupPosition, childPosition);

        // аватар
        RoundedImageView avatarIV = (RoundedImageView) view.findViewById(R.id.avatarIV);
        // имя
        TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
        // контактный телефон
        TextView phoneTV = (TextView) view.findViewById(R.id.phoneTV);
        // время создания записи
        TextView createDateTV = (TextView) view.findViewById(R.id.createDateTV);

        if (call.getFullName() != null) {
            nameTV.setText(call.getFullName());
        }

        if (call.getPhone() != null) {
            phoneTV.setText(call.getPhone());
        }

        if (call.getCreateDate() != null) {
            try {
                // The time is taken by formatting the full date to a string and then extracting
                // the hour and minute from it; a failure is logged and the time is left unset.
                createDateTV.setText(DateHandler.getDigitHourAndMinute(DateHandler.convertDateToString(call.getCreateDate())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The placeholder is set first, so a recycled row never keeps another call's avatar when
        // this call has none or while it is loading.
        avatarIV.setImageResource(R.drawable.ic_account_box_56dp);

        // An empty avatar string is treated like null and keeps the placeholder.
        if (call.getAvatar() != null && !call.getAvatar().isEmpty()) {
            PicassoCrutch.loadRoundedImage(ctx, call.getAvatar(), avatarIV);
        }


        return view;
    }


    /**
     * One day's date label with its calls in insertion order; the adapter's child positions index
     * into calls.
     */
    public class PairCallInDay {
        private String date;
        private List<Journal> calls = new ArrayList<Journal>();

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public Journal getCall(int position) {
            return calls.get(position);
        }

        public void addCall(Journal call) {
            calls.add(call);
        }

        public int size() {
            return calls.size();
        }
    }


    /**
     * Keeps the given list reference as-is and redraws; it does no grouping, so the buckets must
     * already be built.
     */
    public void setCalls(List<PairCallInDay> calls) {
        this.calls = calls;
        notifyDataSetChanged();
    }
}
