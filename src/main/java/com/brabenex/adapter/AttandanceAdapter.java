/*
 * Shows attendance records in a RecyclerView, each row giving picker name, student name, time,
 * pickup type, a status text and a photo, and opens a detail dialog when a row is tapped. The
 * constructor keeps the list and a context. onCreateViewHolder inflates the row, onBindViewHolder
 * fills it from the record at that position, and each view holder handles its own taps by reading
 * the same list. One status code drives both the row's status text and which single button the
 * dialog shows.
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
import com.brabenex.modal.AttandanceListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AttandanceAdapter extends RecyclerView.Adapter<AttandanceAdapter.MyVisitorViewHolder> {
    Context context;
    private List<AttandanceListModel> mAttandanceListModelList;
    /**
     * Used both for the network check and as the owner context of each detail dialog.
     */
    private Context mContext;

    /**
     * The list is stored as given, so the row count always reflects its current size.
     */
    public AttandanceAdapter(List<AttandanceListModel> mAttandanceListModelList, Context mContext) {
        this.mAttandanceListModelList = mAttandanceListModelList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyVisitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();

        // Passing false leaves attaching the row to the RecyclerView. The shared row_visitor
        // layout is reused, so txt_phone ends up showing the student name.
        return new MyVisitorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyVisitorViewHolder holder, int position) {
        AttandanceListModel model = mAttandanceListModelList.get(position);
        holder.mName.setText(model.getPickername());
        holder.mPhone.setText(model.getStudentname());
        holder.mTime.setText(model.getTime());
        holder.mReason.setText(model.getPickuptype());
        // Status 0 shows Allowed and 1 shows Denied; any other value, for example 2 or -1, shows
        // No Action.
        if (model.getAllowedDenied() == 0){
            holder.mAddress.setText("Allowed");
        } else if(model.getAllowedDenied() == 1){
            holder.mAddress.setText("Denied");
        }else{
            holder.mAddress.setText("No Action");
        }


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
        return mAttandanceListModelList.size();
    }

    public class MyVisitorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mName, mPhone, mTime, mReason, mAddress;
        private ImageView mImgUser;

        /**
         * Views are looked up once per holder, and the whole row is registered as this holder's
         * click target.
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

            // A new untitled dialog is built on every tap from the dialog_custom layout.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);

            // The record is fetched by the holder's current position, so the dialog matches the
            // tapped row.
            AttandanceListModel model = mAttandanceListModelList.get(getPosition());
            // These locals shadow the holder's fields and point into the dialog, not the row.
            ImageView mImgUser = dialog.findViewById(R.id.img_userss);
            TextView mName = dialog.findViewById(R.id.titile);
            TextView mPhone = dialog.findViewById(R.id.phone);
            TextView mTime = dialog.findViewById(R.id.mTime);
            TextView mReason = dialog.findViewById(R.id.mReason);
            TextView mAddress = dialog.findViewById(R.id.mAddress);

            mName.setText(model.getPickername());
            mPhone.setText(model.getStudentname());
            mTime.setText(model.getTime());
            mReason.setText(model.getPickuptype());
            // Uses the same mapping as the row: 0 is Allowed, 1 is Denied, and anything else is No
            // Action.
            if (model.getAllowedDenied() == 0){
                mAddress.setText("Allowed");
            } else if(model.getAllowedDenied() == 1){
                mAddress.setText("Denied");
            }else{
                mAddress.setText("No Action");
            }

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
            // Exactly one of the three buttons stays visible, chosen by the same status code.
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

            // Cancel only closes the dialog and sends nothing.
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
