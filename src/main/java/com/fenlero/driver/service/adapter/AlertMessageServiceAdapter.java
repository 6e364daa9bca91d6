/*
 * Adapts a list of preview notifications to a RecyclerView, using a ViewHolder whose whole row is
 * a single TextView. The list passed to the constructor is held by reference, so the reported item
 * count follows that list's current size.
 */
package com.fenlero.driver.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanPreviewNotification;

import java.util.List;

public class AlertMessageServiceAdapter extends RecyclerView.Adapter<AlertMessageServiceAdapter.ViewHolder> {
    private List<BeanPreviewNotification> ioLstNotifications = null;
    private Context ioContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }

    /**
     * The caller's list is stored as is, without a copy. It must not be null, because getItemCount
     * calls size on it directly.
     */
    public AlertMessageServiceAdapter(Context aoContext, List<BeanPreviewNotification> aoLstNotifications) {
        ioLstNotifications = aoLstNotifications;
        this.ioContext = aoContext;
    }

    @Override
    public AlertMessageServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater.from(ioContext).inflate(R.layout.activity_alert_mensaje_service_item, null);
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return ioLstNotifications.size();
    }
}
