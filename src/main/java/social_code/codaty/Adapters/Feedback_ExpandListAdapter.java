/*
 * Builds an expandable feedback list whose views are fixed by position rather than by the Group
 * and Child data. Group 0 becomes a header with an open or closed arrow, and children 0 and 1
 * become a Facebook row and a Twitter row. The data only decides how many groups and children the
 * list asks for and, in English, the header's text. The constructor reads the "lang" preference,
 * picks a matching font and sets the default locale, and every row reads that language to choose
 * its text.
 */
package social_code.codaty.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import social_code.codaty.POJO.Child;
import social_code.codaty.POJO.Group;
import social_code.codaty.R;

public class Feedback_ExpandListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<Group> groups;
	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	String language;
	/**
	 * Holds the Kufi font for "ar" and the Roboto font for "en". For any other language it stays
	 * null, and setTypeface(null) leaves the text in the default typeface.
	 */
	Typeface tf;
	String fontPath = "fonts/DroidKufi-Regular.ttf";
	String fontPath1 = "fonts/Roboto-Black.ttf";

	public Feedback_ExpandListAdapter(Context context, ArrayList<Group> groups) {
		this.context = context;
		this.groups = groups;

		sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		language = sharedpreferences.getString("lang","en");

		if(language.equals("ar"))
		{
			tf = Typeface.createFromAsset(context.getAssets(), fontPath);
		}
		else if(language.equals("en"))
		{
			tf = Typeface.createFromAsset(context.getAssets(), fontPath1);
		}

		Locale locale = new	Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Updates this context's resources so later lookups use the stored language;
		// Locale.setDefault above applies process-wide.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<Child> chList = groups.get(groupPosition).getItems();
		return chList.get(childPosition);
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are simply the positions, and hasStableIds reports them as stable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is never reused. Each call inflates a fresh row for positions 0 and 1, and
		// any other position returns the view passed in, which is null when the list has none to
		// recycle.
		switch(childPosition)
		{
			case 0:
				LayoutInflater inflater = (LayoutInflater) this.context
						.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.feedback_childitem, null);

				LinearLayout ll = (LinearLayout) convertView
						.findViewById(R.id.feedbackChild_ll);
				TextView t = (TextView) convertView
						.findViewById(R.id.feedbackChild_textView);
				ImageView im = (ImageView) convertView
						.findViewById(R.id.feedbackChild_imageview);

				t.setTypeface(tf);

				if(language.equals("en"))
				{
					t.setText("Talk to us on Facebook");
				}
				else if(language.equals("ar"))
				{
					t.setText("تحدث الينا عن رأيك وملاحظاتك");
				}

				im.setImageResource(R.drawable.facebook);

				// The whole row is clickable, not just the icon, and it opens the page with
				// whatever app handles ACTION_VIEW for that URL.
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page")));
					}
				});
				break;

			case 1:

				LayoutInflater inflater1 = (LayoutInflater) this.context
						.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater1.inflate(R.layout.feedback_childitem, null);

				LinearLayout ll1 = (LinearLayout) convertView
						.findViewById(R.id.feedbackChild_ll);
				TextView t1 = (TextView) convertView
						.findViewById(R.id.feedbackChild_textView);
				ImageView im1 = (ImageView) convertView
						.findViewById(R.id.feedbackChild_imageview);

				t1.setTypeface(tf);

				if(language.equals("en"))
				{
					t1.setText("Talk to us on Twitter");
				}
				else if(language.equals("ar"))
				{
					t1.setText("تابعنا علي تويتر");
				}
				im1.setImageResource(R.drawable.twitter);

				ImageView view = (ImageView) convertView
						.findViewById(R.id.feedbackChild_imageview);

				ll1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String message = "Your message to post";
						try {
							// Try the Twitter app first; fall back to the mobile web composer.
							Intent i = new Intent(Intent.ACTION_SEND);
							// Naming the class explicitly makes startActivity throw when that
							// activity is not installed, which is what sends control to the catch.
							i.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
							i.putExtra(Intent.EXTRA_TEXT,message);
							context.startActivity(i);

						} catch (Exception e) {
							Log.e("In Exception", "Comes here");
							Intent i = new Intent();
							i.putExtra(Intent.EXTRA_TEXT, message);
							i.setAction(Intent.ACTION_VIEW);
							i.setData(Uri.parse("https://mobile.twitter.com/compose/tweet"));
							context.startActivity(i);
						}
					}
				});




				break;

			default:
				break;
		}

		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Child> chList = groups.get(groupPosition).getItems();
		// The number of Child items in the group decides how many of the fixed rows appear; with
		// one child, only the Facebook row shows.
		return chList.size();
	}


	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}


	@Override
	public int getGroupCount() {
		return groups.size();
	}


	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		Group group = (Group) getGroup(groupPosition);
		// Only group 0 gets a built view; other positions fall through and return convertView
		// unchanged.
		switch (groupPosition) {

			case 0:

				// Both branches inflate the same layout and differ only in the arrow. Expanded
				// always shows the open arrow, while collapsed shows the closed arrow in English
				// and a left arrow in Arabic.
				if(isExpanded)
				{
					LayoutInflater inflater1 = (LayoutInflater) this.context
							.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater1.inflate(R.layout.feedback_groupitem, null);
					TextView lblListHeader= (TextView)convertView.findViewById(R.id.group_name);
					TextView lblListchild= (TextView)convertView.findViewById(R.id.group_sub);
					lblListchild.setTypeface(tf);
					lblListHeader.setTypeface(tf);

					if(language.equals("en"))
					{
						// English shows the Group's name; Arabic ignores it and shows fixed text.
						lblListHeader.setText(group.getName());
					}
					else if(language.equals("ar"))
					{
						lblListHeader.setText("شارك الاخرين هذا التطبيق");
					}

					ImageView img = (ImageView) convertView
							.findViewById(R.id.imageView_share);

					img.setBackgroundResource(R.drawable.expandable_open);
				}
				else if(!isExpanded)
				{
					LayoutInflater inflater = (LayoutInflater) this.context
							.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.feedback_groupitem, null);
					TextView lblListHeader= (TextView)convertView.findViewById(R.id.group_name);
					TextView lblListchild= (TextView)convertView.findViewById(R.id.group_sub);
					lblListchild.setTypeface(tf);
					lblListHeader.setTypeface(tf);
					if(language.equals("en"))
					{
						lblListHeader.setText(group.getName());
					}
					else if(language.equals("ar"))
					{
						lblListHeader.setText("شارك الاخرين هذا التطبيق");
					}
					ImageView img = (ImageView) convertView
							.findViewById(R.id.imageView_share);
					if(language.equals("en"))
					{
						img.setBackgroundResource(R.drawable.expandable_close);
					}
					else if(language.equals("ar"))
					{
						img.setBackgroundResource(R.drawable.left_arrow);
					}

				}

				break;

			default:
				break;
		}

		return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Children report themselves as selectable, while their actions run through the row's own
		// click listeners.
		return true;
	}


	@Override
	public boolean hasStableIds() {

		return true;
	}

}
