/*
 * Binds profiles to grid cards that show first name, phone, country and city. Tapping a card opens
 * SetProfileActivity with type "profile", the row id under the key "rawno" and every other field
 * as an extra. The delete button parses the profile's row_id and asks for confirmation. On "Yes"
 * the row is deleted through DBHelper and ProfileActivity.restartActivity reloads the whole grid
 * with a fresh adapter.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ViewHolder> {

    ArrayList<ProfileDataClass> Profile_list = new ArrayList<ProfileDataClass>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Activity mctx;
    Dialog dialog;



    Animation objAnimation;
    DBHelper db;


    /**
     * Holds the caller's list itself, so ProfileActivity clearing that list also empties what this
     * adapter shows.
     */
    ProfileListAdapter(Activity context, ArrayList<ProfileDataClass> profiles) {
        this.mInflater = LayoutInflater.from(context);
        Profile_list = profiles;
        this.mctx = context;

    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.profile_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
         {

            holder.profiledetailrel.setVisibility(View.VISIBLE);
            holder.Nametext.setText(Profile_list.get(position).firstname );
            holder.phonetxt.setText(Profile_list.get(position).phoneno );
            holder.countrytxt.setText(Profile_list.get(position).country );
            holder.citytxt.setText(Profile_list.get(position).city );

            // The position is stored as a tag on both buttons so their listeners use the position
            // from the latest bind.
            holder.profiledetailrel.setTag(position);
            holder.Deletefav.setTag(position);

            // Reloaded on every bind into one shared field, so any card may play the most recently
            // loaded animation.
            objAnimation = AnimationUtils.loadAnimation(mctx, R.anim.viewpush);


            holder.profiledetailrel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(objAnimation);

                    int pos = (int) view.getTag();
                    Intent objIntent=new Intent(mctx, SetProfileActivity.class);
                    objIntent.putExtra("type","profile");
                    objIntent.putExtra("rawno",Profile_list.get(pos).row_id);
                    objIntent.putExtra("fullname",Profile_list.get(pos).fullname);
                    objIntent.putExtra("firstname",Profile_list.get(pos).firstname);
                    objIntent.putExtra("middlename",Profile_list.get(pos).middlename);
                    objIntent.putExtra("lastname",Profile_list.get(pos).lastname);
                    objIntent.putExtra("street1",Profile_list.get(pos).street1);
                    objIntent.putExtra("street2",Profile_list.get(pos).street2);
                    objIntent.putExtra("city",Profile_list.get(pos).city);
                    objIntent.putExtra("state",Profile_list.get(pos).state);
                    objIntent.putExtra("zipcode",Profile_list.get(pos).zipcode);
                    objIntent.putExtra("country",Profile_list.get(pos).country);
                    objIntent.putExtra("email",Profile_list.get(pos).email);
                    objIntent.putExtra("phoneno",Profile_list.get(pos).phoneno);
                    objIntent.putExtra("faxno",Profile_list.get(pos).faxno);
                    objIntent.putExtra("birthddate",Profile_list.get(pos).birthddate);
                    objIntent.putExtra("othernotes",Profile_list.get(pos).othernotes);
                    mctx.startActivity( objIntent);
                }
            });


            holder.Deletefav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(objAnimation);
                    final int pos = (int) view.getTag();
                 // Integer.parseInt throws NumberFormatException when row_id is not a decimal
                 // integer, including the empty string a new ProfileDataClass starts with.
                 int row_id=   Integer.parseInt(Profile_list.get(pos).row_id);
                    opendialog(row_id);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return Profile_list.size();
    }






    /**
     * Looks up the card's views once. A tap on the whole item is forwarded with its adapter
     * position only when mClickListener is set.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout Deletefav,profiledetailrel;
        TextView Nametext,phonetxt,countrytxt,citytxt;

        ViewHolder(View itemView) {
            super(itemView);
            Deletefav = itemView.findViewById(R.id.Deletefav);
            Nametext = itemView.findViewById(R.id.Nametext);
            phonetxt = itemView.findViewById(R.id.phonetxt);
            countrytxt = itemView.findViewById(R.id.countrytxt);
            citytxt = itemView.findViewById(R.id.citytxt);
            profiledetailrel=itemView.findViewById(R.id.profiledetailrel);



            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * row_id is used directly as the key for DeleteDataItem.
     */
    public void opendialog(final int row_id) {

        TextView Yes_del, No_del;
        dialog = new Dialog(mctx, R.style.TransparentBackground);
        dialog.setContentView(R.layout.delete_dialog);
        No_del = dialog.findViewById(R.id.No_btn);
        Yes_del = dialog.findViewById(R.id.save_btn);
        No_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        Yes_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db = new DBHelper(mctx);
                db.DeleteDataItem(row_id);

                // cancel() closes the dialog before the grid is rebuilt.
                dialog.cancel();

                // This adapter's list still holds the deleted profile at this point. The reload
                // from the database happens in restartActivity, which sets a new adapter.
                notifyDataSetChanged();
                // restartActivity uses the static recycler view, so ProfileActivity must still be
                // alive when "Yes" is tapped.
                ProfileActivity.restartActivity(ProfileActivity.profileActivity);
            }

        });
        dialog.show();
    }



    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
