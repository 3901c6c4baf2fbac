/*
 * Lists visitors in a RecyclerView, each row giving name, phone, time, reason, address and a
 * photo, and opens a detail dialog on tap. The constructor keeps the list and a context.
 * onCreateViewHolder inflates the row, onBindViewHolder copies the record's fields into it, and
 * each view holder reads the same list on click to fill the dialog. The dialog's visible button
 * follows the record's allowed/denied code, which the row itself never shows.
 */
package com.brabenex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabenex.Constant.MyConstant;
import com.brabenex.R;
import com.brabenex.modal.VisitorListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyVisitorViewHolder> {
    Context context;
    private List<VisitorListModel> mVisitorListModelList;
    /**
     * Used for the network check and as the owner context of each detail dialog.
     */
    private Context mContext;

    /**
     * The list is kept by reference, and getItemCount reads its current size.
     */
    public VisitorAdapter(List<VisitorListModel> mVisitorListModelList, Context mContext) {
        this.mVisitorListModelList = mVisitorListModelList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyVisitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();

        // False leaves attaching the row to the RecyclerView.
        return new MyVisitorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyVisitorViewHolder holder, int position) {
        VisitorListModel model = mVisitorListModelList.get(position);
        holder.mName.setText(model.getName());
        holder.mPhone.setText(model.getPhone());
        holder.mTime.setText(model.getTime());
        holder.mReason.setText(model.getReason());
        holder.mAddress.setText(model.getAddress());
        if (MyConstant.isNetworkConnected(mContext)) {
            Picasso.get().load(model.getLargeImage().replace("http:", "https:"))
                    .placeholder(R.drawable.image_launcher)
                    .error(R.drawable.image_launcher)
                    .into(holder.mImgUser);

        } else {
            holder.mImgUser.setImageResource(R.drawable.image_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return mVisitorListModelList.size();
    }

    public class MyVisitorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mName, mPhone, mTime, mReason, mAddress;
        private ImageView mImgUser;

        /**
         * Finds the row's views once and makes this holder the click listener for the whole row.
         */
        public MyVisitorViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mName = view.findViewById(R.id.txt_name);
            mPhone = view.findViewById(R.id.txt_phone);
            mTime = view.findViewById(R.id.txt_time);
            mReason = view.findViewById(R.id.txt_reason);
            mAddress = view.findViewById(R.id.txt_address);
            mImgUser = view.findViewById(R.id.img_user);
        }

        @Override
        public void onClick(View view) {

            // A fresh untitled dialog is created for each tap.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);

            // The record comes from the holder's current position, so the dialog shows the tapped
            // visitor.
            VisitorListModel model = mVisitorListModelList.get(getPosition());
            // These locals shadow the holder's fields and refer to views inside the dialog.
            ImageView mImgUser = dialog.findViewById(R.id.img_userss);
            TextView mName = dialog.findViewById(R.id.titile);
            TextView mPhone = dialog.findViewById(R.id.phone);
            TextView mTime = dialog.findViewById(R.id.mTime);
            TextView mReason = dialog.findViewById(R.id.mReason);
            TextView mAddress = dialog.findViewById(R.id.mAddress);

            mName.setText(model.getName());
            mPhone.setText(model.getPhone());
            mTime.setText(model.getTime());
            mReason.setText(model.getReason());
            mAddress.setText(model.getAddress());

            if (MyConstant.isNetworkConnected(mContext)) {
                Picasso.get().load(model.getLargeImage().replace("http:", "https:"))
                        .placeholder(R.drawable.image_launcher)
                        .error(R.drawable.image_launcher)
                        .into(mImgUser);

            } else {
                mImgUser.setImageResource(R.drawable.image_launcher);
            }
            Button mCancel = dialog.findViewById(R.id.cancel_action);  // Cancel button
            Button mAllow = dialog.findViewById(R.id.btn_allow);
            Button mDeny = dialog.findViewById(R.id.btn_deny);
            Button mNoAction = dialog.findViewById(R.id.btn_noaction);
            // Status 0 shows only Allow and 1 shows only Deny; any other value, for example 2,
            // shows only No Action.
            if (model.getAllowedDenied() == 0){
                mAllow.setVisibility(View.VISIBLE);
                mDeny.setVisibility(View.GONE);
                mNoAction.setVisibility(View.GONE);
            } else if(model.getAllowedDenied() == 1){
                mAllow.setVisibility(View.GONE);
                mDeny.setVisibility(View.VISIBLE);
                mNoAction.setVisibility(View.GONE);
            }else{
                mAllow.setVisibility(View.GONE);
                mDeny.setVisibility(View.GONE);
                mNoAction.setVisibility(View.VISIBLE);
            }

            // Cancel just dismisses the dialog.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        }
    }
}
