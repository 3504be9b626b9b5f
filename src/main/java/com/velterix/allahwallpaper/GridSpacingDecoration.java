package com.velterix.allahwallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid tiles by the given dp: half of it on each side of every tile.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	GridSpacingDecoration(Context context, float spacingDp) {
		halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
