/*
 * Binds each ProfileListClass to a grid cell and wires up the cell's buttons. A profile named
 * "newcard" is drawn as an add-profile tile that opens EnterProfileActivity; every other profile
 * shows its name, post and phone. The open, edit and delete buttons read the row's position from
 * the tapped view's tag. Open copies the profile into AppHelper statics before starting
 * ProfileCardListActivity. Edit copies it into this class's static fields and sets editpro to 1
 * before starting EnterProfileActivity. Delete asks for confirmation, removes the database row and
 * has ProfileListActivity rebuild the grid.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter {


	ProfileListClass profile_item;
	/**
	 * The constructor replaces this with the caller's list by reference, so it is the same list
	 * that ProfileListActivity.profile pointed to when the adapter was built.
	 */
	ArrayList<ProfileListClass> profiles = new ArrayList<ProfileListClass>();
	Activity activity;
	DBHelper db;
	Animation push_animation;
	/**
	 * The inflater of the activity this adapter was built for.
	 */
	LayoutInflater mLayoutInflater = null;

    /**
     * Filled by the Edit button just before EnterProfileActivity starts, along with the other
     * static strings below.
     */
    public static String idnum;
	public static String sname;
	public static String logo;
	public static String spost;
	public static String sphone;
	public static String semail;
	public static String sbname;
	public static String sbdesc;
	public static String swebsite;
	public static String saddress;
	/**
	 * 0 until the Edit button sets it to 1; the add-profile tile starts the same activity without
	 * touching it.
	 */
	public static int editpro = 0;

	/**
	 * Holds the position of the last delete tap and is shared by every row's listener.
	 */
	int i;

	public ProfileListAdapter(Activity context, ArrayList<ProfileListClass> profile_list) {
		this.activity = context;
        profiles = profile_list;

		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public ProfileListClass getItem(int position) {
		return profiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart by the position tags set in getView instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		// A recycled cell reuses the ViewHolder stored in its tag, so every view and listener
		// below is bound again for the new position.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.profile_list_item,
					parent, false);

			holder = new ViewHolder();
			holder.Nametext = convertView
					.findViewById(R.id.Nametext);
			holder.Posttxt = convertView
					.findViewById(R.id.Posttxt);
			holder.phonetxt = convertView
					.findViewById(R.id.phonetxt);
			holder.Deletefav = convertView
					.findViewById(R.id.Deletefav);
			holder.Edit = convertView
					.findViewById(R.id.Edit);
			holder.nextbtn = convertView
					.findViewById(R.id.nextbtn);
			holder.addnewrel = convertView
					.findViewById(R.id.addnewrel);
			holder.profiledetailrel = convertView
					.findViewById(R.id.profiledetailrel);
			holder.newprofiletitle = convertView
					.findViewById(R.id.newprofiletitle);

            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stored in a field, so profile_item always holds the most recently bound row, not necessarily
		// the clicked one.
		profile_item = getItem(position);

        String getname = profile_item.Fname;
        String getpost = profile_item.Post;
        String getphone = profile_item.phone;
        String getlogo = profile_item.logo;

		Typeface MyFont=Typeface.createFromAsset(activity.getAssets(), AppHelper.makefont);
		holder.Nametext.setTypeface(MyFont);
		holder.Posttxt.setTypeface(MyFont);
		holder.phonetxt.setTypeface(MyFont);
		holder.newprofiletitle.setTypeface(MyFont);

		// "newcard" marks the placeholder entry for adding a new profile
		if(getname.equals("newcard")) {
			holder.addnewrel.setVisibility(View.VISIBLE);
			holder.profiledetailrel.setVisibility(View.GONE);
        } else {
			holder.addnewrel.setVisibility(View.GONE);
			holder.profiledetailrel.setVisibility(View.VISIBLE);

			holder.Nametext.setText(getname);
			holder.Posttxt.setText(getpost);
			holder.phonetxt.setText(getphone);

		}
		push_animation = AnimationUtils.loadAnimation(activity,
				R.anim.viewpush);

		// These tags carry the current position, so each listener acts on the row its cell was
		// last bound to rather than on profile_item.
		holder.Deletefav.setTag(position);

		holder.Edit.setTag(position);

		holder.nextbtn.setTag(position);

		holder.addnewrel.setTag(position);

		// DialogCall deletes through this field. A new helper is made on every getView, so the
		// most recently created one serves any delete.
		db = new DBHelper(activity);

		holder.addnewrel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(push_animation);

				Intent go = new Intent(activity, EnterProfileActivity.class);
				activity.startActivity(go);

			}
		});

		holder.Deletefav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(push_animation);

				i = (Integer) v.getTag();
				// row_id is parsed into the int database id. For a row_id of "12", DialogCall gets
				// 12 whatever the grid position is.
				int del = Integer
						.parseInt(profiles.get(i).row_id);
				DialogCall(del);

			}
		});

		holder.nextbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(push_animation);
				int index = (Integer) v.getTag();

				// The chosen profile reaches ProfileCardListActivity through these AppHelper
				// statics; the intent carries no extras.
				AppHelper.rawid = profiles.get(index).row_id;
				AppHelper.yourname = profiles.get(index).Fname;
				AppHelper.logoofcompeny = profiles.get(index).logo;
				AppHelper.post = profiles.get(index).Post;
				AppHelper.phone = profiles.get(index).phone;
				AppHelper.email = profiles.get(index).Email;
				AppHelper.Bussiness_name = profiles.get(index).Bussiness_name;
				AppHelper.Bussiness_Desc = profiles.get(index).Bussiness_Desc;
				AppHelper.Bussiness_Web = profiles.get(index).Bussiness_Web;
				AppHelper.Bussiness_Address = profiles.get(index).Bussiness_Address;

				Intent intent = new Intent(activity, ProfileCardListActivity.class);
				activity.startActivity(intent);

			}
		});

		holder.Edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(push_animation);
				int index = (Integer) v.getTag();

                // Like the open button, this passes the profile through static fields rather than
                // intent extras.
                idnum = profiles.get(index).row_id;
				sname = profiles.get(index).Fname;
				logo = profiles.get(index).logo;
				spost = profiles.get(index).Post;
				sphone = profiles.get(index).phone;
				semail = profiles.get(index).Email;
				sbname = profiles.get(index).Bussiness_name;
				sbdesc = profiles.get(index).Bussiness_Desc;
				swebsite = profiles.get(index).Bussiness_Web;
				saddress = profiles.get(index).Bussiness_Address;

				editpro = 1;

				Intent go = new Intent(activity, EnterProfileActivity.class);
				activity.startActivity(go);

			}
		});

		return convertView;
	}

	/**
	 * delete is the numeric row_id, not the grid position. Confirming it removes the database row,
	 * then rebuilds the grid from the database, because profiles still contains the deleted
	 * entry.
	 */
	public void DialogCall(final int delete){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		// Setting Dialog Message
		alertDialog.setMessage("Are you sure you want to Delete this item ?");

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				db.DeleteDataItem(delete);
				notifyDataSetChanged();
				ProfileListActivity.restartActivity(ProfileListActivity.profile_list_activity);
			}
		});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Keeps a cell's child views on the cell's tag, so findViewById runs only when a cell is first
	 * inflated.
	 */
	static class ViewHolder {

		TextView Nametext, Posttxt, phonetxt,newprofiletitle;
		RelativeLayout Deletefav,Edit,nextbtn,addnewrel,profiledetailrel;
	}

}
