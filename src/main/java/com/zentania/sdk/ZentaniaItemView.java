/*
 * Assembles a list row in code: a white horizontal row holding a 40dp icon, a weighted column with
 * a one-line title and a subtitle of up to two lines, and a 40dp close button. Each child gets an
 * id from ResourceIds.getId, so callers can find it again by name through findViewByName. When a
 * parent is given, the row's layout params are rebuilt as the parent's own LayoutParams type,
 * found by reflection.
 */
package com.zentania.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;

@TargetApi(8)
class ZentaniaItemView extends LinearLayout {

	/**
	 * parent only picks the LayoutParams type, and the row is not added to it. With a null parent
	 * the row keeps plain MarginLayoutParams.
	 */
	public ZentaniaItemView(Context context, ViewGroup parent) {
		super(context);

		ViewGroup.MarginLayoutParams pl = new ViewGroup.MarginLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(pl);

		this.setBackgroundColor(0xffffffff);

		// These edits reach the row because setLayoutParams above kept this same object: the width
		// fills and the height wraps.
		pl.height = LayoutParams.WRAP_CONTENT;
		pl.width = LayoutParams.FILL_PARENT;
		// With a sum of 1, the text column's weight of 1 takes all of the width left over by the
		// icon and the close button.
		this.setWeightSum(1);
		
		setId(ResourceIds.getId("zentania_item"));

		// Icon

		ImageView iconView = new ImageView(context);
		LayoutParams ivLP = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
			);
		iconView.setLayoutParams(ivLP);
		iconView.setBackgroundColor(0xff333333);
		// Edited after setLayoutParams, which holds this same object: a 40dp square icon with 10dp
		// margins uses 60dp of row width.
		ivLP.height = toPixels(40);
		ivLP.setMargins(toPixels(10), toPixels(10), toPixels(10), toPixels(10));
		ivLP.width = toPixels(40);
		iconView.setId(ResourceIds.getId("zentania_icon"));
		addView(iconView);

		// LinearLayout

		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams llLP = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
			);
		linearLayout.setLayoutParams(llLP);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		llLP.height = LayoutParams.WRAP_CONTENT;
		llLP.bottomMargin = toPixels(5);
		llLP.rightMargin = toPixels(10);
		llLP.topMargin = toPixels(5);
		llLP.weight = 1;
		// Zero width with weight 1 gives the column the remainder: on a 360dp row, 360 - 60 for
		// the icon - 40 for the button - 10 for the right margin = 250dp.
		llLP.width = toPixels(0);
		linearLayout.setMinimumHeight(toPixels(45));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setId(ResourceIds.getId("linearLayout"));

		// title

		TextView title = new TextView(context);
		LayoutParams tvLP = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
			);
		title.setLayoutParams(tvLP);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setGravity(Gravity.TOP);
		tvLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		tvLP.height = LayoutParams.WRAP_CONTENT;
		tvLP.width = LayoutParams.WRAP_CONTENT;
		title.setMaxLines(1);
		title.setSingleLine(true);
		title.setText("Mercury Alpha One Two Three Four");
		title.setTextColor(0xff000000);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		title.setId(ResourceIds.getId("zentania_title"));
		linearLayout.addView(title);

		// subtitle

		TextView subtitle = new TextView(context);
		LayoutParams stvLP = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
			);
		subtitle.setLayoutParams(stvLP);
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		stvLP.height = LayoutParams.WRAP_CONTENT;
		stvLP.leftMargin = toPixels(1);
		// The negative margin pulls the subtitle 2dp up toward the title.
		stvLP.topMargin = toPixels(-2);
		stvLP.width = LayoutParams.WRAP_CONTENT;
		subtitle.setMaxLines(2);
		subtitle.setText("12:34 | \"Small Text 1234 dsf sd fds fds lorem ipsum blah one two three\"");
		subtitle.setTextColor(0xff333333);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		subtitle.setId(ResourceIds.getId("zentania_subtitle"));
		linearLayout.addView(subtitle);

		this.addView(linearLayout);

		// close btn

		FrameLayout closeBtn = new FrameLayout(context);
		LayoutParams btnLP = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
			);
		closeBtn.setLayoutParams(btnLP);
		closeBtn.setBackgroundColor(0xffcccccc);
		btnLP.gravity = Gravity.CENTER_VERTICAL;
		btnLP.height = toPixels(40);
		btnLP.width = toPixels(40);
		// 10dp of padding on each side leaves a 20dp inner area in the 40dp button.
		closeBtn.setPadding(toPixels(10), toPixels(10), toPixels(10), toPixels(10));
		closeBtn.setId(ResourceIds.getId("zentania_btnClose"));
		this.addView(closeBtn);

		// convert the layout params to the nearest LayoutParams type declared by the parent's class hierarchy

		if (parent != null) {

			Class<?> c = null;
			Class<?> pc = parent.getClass();

			// Tries "<name>$LayoutParams" for the parent's class and then for each superclass,
			// stopping at the first that loads. ViewGroup$LayoutParams exists, so a ViewGroup
			// parent finds a type by ViewGroup at the latest. For example, a FrameLayout subclass
			// without its own params resolves to FrameLayout$LayoutParams.
			while (pc != null) {

				try {

					c = Class.forName(pc.getCanonicalName() + "$LayoutParams");

					break;
				}
				catch (Exception e) {

					pc = pc.getSuperclass();
				}
			}

			// pc is null only when the walk ran out of superclasses without loading a class.
			if (pc == null) {
				throw new RuntimeException("failed to create layout params for root " + parent);
			}

			try {
				// Uses the type's copy constructor from ViewGroup.LayoutParams, so the width and
				// height set above carry over; any failure is rethrown as a RuntimeException.
				Constructor<?> cons = c.getDeclaredConstructor(ViewGroup.LayoutParams.class);
				setLayoutParams((ViewGroup.LayoutParams) cons.newInstance(getLayoutParams()));
			} catch (Exception e) {
				throw new RuntimeException("failed to create layout params for root " + parent);
			}
		}
	}
	
	/**
	 * Truncates toward zero: at density 1.5, 40dp gives 60px, 5dp gives 7 rather than 7.5, and
	 * -2dp gives -3.
	 */
	public int toPixels(int dip) {
		return (int)TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP,  
			dip,
			getContext().getResources().getDisplayMetrics()
			); 
	}

	/**
	 * Scales by the scaled density, which includes the user's font size setting.
	 */
	public int toScaledPixels(int dip) {
		return (int)TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP,  
			dip,
			getContext().getResources().getDisplayMetrics()
			); 
	}
	
	/**
	 * An unknown name gives null without any search, and a known id that is not inside this row
	 * also yields null from findViewById.
	 */
	public View findViewByName(String name) {
		Integer id = ResourceIds.ids.get(name);
		return (id != null) ? findViewById(id.intValue()) : null;
	}
}
