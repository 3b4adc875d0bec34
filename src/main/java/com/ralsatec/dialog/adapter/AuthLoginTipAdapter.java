/*
 * Backs a list of role rows, each showing a server name and a role name with its id, and keeps one
 * row marked by index. updateRoleInfos replaces the whole list and resets the mark to the first
 * row. Tapping a row calls choose, which moves the mark and refreshes the list so every visible
 * checkbox is redrawn. getSelectedCacheInfo then reads the marked role back.
 */
package com.ralsatec.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthLoginTipAdapter extends BaseAdapter {
    private Context mContext;
    private final List<RoleInfo> mRoleInfoList;
    /**
     * Index into mRoleInfoList of the marked row, shared by getView, which checks only this row,
     * and by getSelectedCacheInfo.
     */
    private int mCurPos = 0;

    public AuthLoginTipAdapter(Context ctx) {
        this.mContext = ctx;
        mRoleInfoList = new ArrayList<>();
    }

    public void updateRoleInfos(List<RoleInfo> roleInfos) {
        mRoleInfoList.clear();
        mRoleInfoList.addAll(roleInfos);
        // A new list starts again at its first role, so mCurPos stays below its size.
        mCurPos = 0;
        notifyDataSetInvalidated();
    }

    public void choose(int pos) {
        mCurPos = pos;
        notifyDataSetChanged();
    }

    /**
     * Returns null on an empty list; otherwise reads the entry at mCurPos as last set by
     * updateRoleInfos or choose.
     */
    public RoleInfo getSelectedCacheInfo() {
        if (!mRoleInfoList.isEmpty()) {
            return mRoleInfoList.get(mCurPos);
        }
        return null;
    }


    @Override
    public int getCount() {
        return mRoleInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoleInfoList.get(position);
    }

    public RoleInfo getCacheInfo(int position) {
        return mRoleInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Child views are looked up once per inflated row and kept in the ViewHolder tag, so
            // recycled rows skip findViewById.
            convertView = View.inflate(mContext, ResUtils.getLayoutId(mContext, "hu_dialog_auth_choose_role_item"), null);
            holder = new ViewHolder();
            holder.txtServer = convertView.findViewById(ResUtils.getId(mContext, "hu_auth_item_server"));
            holder.checkBox = convertView.findViewById(ResUtils.getId(mContext, "hu_auth_item_cb"));
            holder.txtRole = convertView.findViewById(ResUtils.getId(mContext, "hu_auth_item_role"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, not only at inflate, because a recycled row may now
        // stand for a different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(position);
            }
        });

        holder.txtServer.setText(ResUtils.getString(mContext, "hu_text_auth_login_server") + getCacheInfo(position).getServerName());
        holder.txtRole.setText(ResUtils.getString(mContext, "hu_text_auth_login_role") + getCacheInfo(position).getRoleName() + "(" + getCacheInfo(position).getRoleId() + ")");
        // Both branches are needed since a recycled row keeps its old checked state; with three
        // rows and mCurPos 2, only row 2 ends up checked.
        if (position == mCurPos) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }


    public static class ViewHolder {
        public TextView txtServer;
        public CheckBox checkBox;
        public TextView txtRole;

    }
}
