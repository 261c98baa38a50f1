/*
 * Adapts a list of file paths to rows for an AdapterView, showing only each file's name. Tapping a
 * row stores the file's name and path in AppHelper, sets EUGeneralHelper.is_come_from_my_work and
 * opens PDFReaderActivity. The row's menu button opens a popup that either shares the file through
 * a chooser or asks before deleting it. The path list is a static field, so the list passed to the
 * latest constructor is the one that every instance reads and deletes from.
 */
package com.quaranor.pdfeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import java.io.File;
import java.util.List;

public class PDFSavedAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so constructing a new adapter replaces the list seen by every existing adapter.
	 */
	private static List<String> list = null;

	private LayoutInflater layoutInflater;
	/**
	 * Reloaded each time a new row is inflated and played by the menu button of any row.
	 */
	Animation push_animation;
	private View myView;

	public PDFSavedAdapter(Context context, List<String> list) {
		this.context = context;
		PDFSavedAdapter.list = list;
		this.layoutInflater = LayoutInflater.from(context);


	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are reused: a new row is inflated and its child views are cached in a ViewHolder tag,
	 * and a reused row reads that tag back. The row position is stored as a tag on both clickable
	 * views, so the listeners read it at click time.
	 */
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder holder = null;
		myView = view;


		if (view == null)
		{
			holder = new ViewHolder();
			myView = layoutInflater.inflate(R.layout.pdf_list_item, null);
			push_animation = AnimationUtils.loadAnimation(context, R.anim.viewpush);
			holder.Nametext_pdf = myView.findViewById(R.id.Nametext_pdf);
			holder.menu_btn = myView.findViewById(R.id.menu_btn);
			holder.profiledetailrel = myView.findViewById(R.id.profiledetailrel);

			myView.setTag(holder);
		}
		else {
			holder = (ViewHolder) myView.getTag();
		}

		File file = new File(list.get(position));
		holder.Nametext_pdf.setText(file.getName());
		holder.menu_btn.setTag(position);
		holder.profiledetailrel.setTag(position);
		holder.profiledetailrel.setOnClickListener(new View.OnClickListener() {


			public void onClick(View view) {
				// The position comes from the tag set in the current bind, so a reused row opens
				// its current file, not the one it first showed.
				int pos = (int) view.getTag();
				String path= list.get(pos);
				File file = new File(path);
				// Keeps the text before the first ".pdf": "report.pdf" gives "report", and a name
				// without ".pdf" stays whole.
				AppHelper.file_name=file.getName().split("\\.pdf")[0];
				AppHelper.pdfpath=file.getAbsolutePath();
				EUGeneralHelper.is_come_from_my_work=true;
				Intent objIntent=new Intent(context, PDFReaderActivity.class);
				context.startActivity(objIntent);






			}
		});


		holder.menu_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				view.startAnimation(push_animation);

				// Captured once when the menu opens, so both menu actions refer to the row that
				// was tapped.
				final int position1 = (int) view.getTag();

				PopupMenu menu = new PopupMenu(context,view);

				menu.getMenuInflater().inflate(R.menu.poupup_menu,menu.getMenu());

				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.delete:

								String path= list.get(position1);
								File file= new File(path);
								File myPdf = new File(file.getAbsolutePath());

								showAlertDialog(myPdf, position1);



								break;
							case R.id.share:
								String path1= list.get(position1);
								Uri uri= Uri.fromFile(new File(path1));

								Intent intent= new Intent(Intent.ACTION_SEND);
								intent.setType("application/pdf");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								context.startActivity(Intent.createChooser(intent,"Share Pdf File"));
								break;



						}

						return false;
					}
				});
				menu.show();
				
			}
		});

		return myView;

	}

	/**
	 * Caches the three views found in a freshly inflated row so a reused row needs no lookups.
	 */
	private class ViewHolder
	{
		TextView Nametext_pdf;
		RelativeLayout menu_btn;
		RelativeLayout profiledetailrel;
	}


	/**
	 * Asks for confirmation first. "Yes" deletes the file and, once it is gone, removes the entry
	 * at position and refreshes the list.
	 */
	public void showAlertDialog(final File file, final int position) {

		final Dialog dialog = new Dialog(context,R.style.TransparentBackground);
		dialog.setContentView(R.layout.deletedialog);

		TextView dialogtitletxt = dialog.findViewById(R.id.dialogtitletxt);
		TextView Yes_del = dialog.findViewById(R.id.Yes_del);
		TextView No_del = dialog.findViewById(R.id.No_del);


		No_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		Yes_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// The list entry is removed only when the file is gone.
				if (file.delete()) {
					list.remove(position);
					notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}



}
