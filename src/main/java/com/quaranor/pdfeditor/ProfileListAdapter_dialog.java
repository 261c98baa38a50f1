/*
 * Binds profiles to the same card layout as ProfileListAdapter, but read-only. Each card shows
 * first name, phone, country and city, and its delete button is hidden. Rows take no actions of
 * their own. A tap on an item is passed, with its adapter position, to mClickListener only when
 * one is set.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ProfileListAdapter_dialog extends RecyclerView.Adapter<ProfileListAdapter_dialog.ViewHolder> {

	ArrayList<ProfileDataClass> Profile_list = new ArrayList<ProfileDataClass>();
	private LayoutInflater mInflater;
	private ProfileListAdapter_dialog.ItemClickListener mClickListener;
	Activity mctx;
	Dialog dialog;



	Animation objAnimation;
	DBHelper db;


	ProfileListAdapter_dialog(Activity context, ArrayList<ProfileDataClass> profiles) {
		this.mInflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so later changes to that list show after the adapter is
		// notified.
		Profile_list = profiles;
		this.mctx = context;

	}




	@Override
	public ProfileListAdapter_dialog.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.profile_list_item, parent, false);
		return new ProfileListAdapter_dialog.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ProfileListAdapter_dialog.ViewHolder holder, final int position) {
		{

			holder.profiledetailrel.setVisibility(View.VISIBLE);
			holder.Nametext.setText(Profile_list.get(position).firstname );
			holder.phonetxt.setText(Profile_list.get(position).phoneno );
			holder.countrytxt.setText(Profile_list.get(position).country );
			holder.citytxt.setText(Profile_list.get(position).city );
			// Set on every bind, so any recycled card also has its delete button hidden.
			holder.Deletefav.setVisibility(View.GONE);

		}
	}

	@Override
	public int getItemCount() {
		return Profile_list.size();
	}






	/**
	 * Finds the card's views once per inflated item and registers itself as the click listener for
	 * the whole item.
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


			// getAdapterPosition gives the item's position at the moment of the click, not the
			// position from when it was bound.
			if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
		}
	}



	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}
}
