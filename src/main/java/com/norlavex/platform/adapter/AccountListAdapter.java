/*
 * Backs a list view with the caller's ArrayList of AccountInfo, one TextView row per account at
 * its list position. The adapter reads that list directly, so the count and the rows follow
 * whatever it holds.
 */
package com.norlavex.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavex.platform.model.AccountInfo;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.util.ArrayList;

/**
 * Rows of the saved-account list, in the order of the list: each shows the account's name, with
 * a mail or phone number masked.
 */
public class AccountListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<AccountInfo> accounts;

    public AccountListAdapter(Context context, ArrayList<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; padding and text are set again each
        // time, so a reused row shows no old name.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This is 12 dp in pixels, cut down by the int cast: at density 1.5 it is 18 px, and at
        // 2.75 it is 33.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        AccountInfo account = accounts.get(position);
        // The nickname comes first; when it is empty, the decoded user account stands in.
        String name = FormatUtil.isEmpty(account.getNickname()) ? AppUtil.deCode(account.getUserAccount()) : account.getNickname();
        // Mail is checked before phone, and a name that is neither is shown as it is.
        if (FormatUtil.isEmail(name)) {
            name = FormatUtil.hideEmail(name);
        } else if (FormatUtil.isPhoneNumber(name)) {
            name = FormatUtil.hidePhoneNumber(name);
        }
        row.setText(name);
        return row;
    }
}
