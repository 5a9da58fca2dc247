/*
 * Decorates an ExpandableListAdapter for FloatingGroupExpandableListView, passing data, ids, views
 * and observers to and from the wrapped adapter unchanged. It also keeps a map from group position
 * to expanded flag, updated on every group bind and every expand or collapse callback. The
 * floating list reads that map while drawing to choose which group to pin. getGroupView also
 * undoes the hiding that the floating list applies to a header, using the shared
 * fgelv_tag_changed_visibility tag, before the view goes back to the wrapped adapter for reuse.
 */
package com.qualevex.fgelv.lib;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * Passes every call to the wrapped adapter and also records the last known expanded state of each
 * group position.
 */
public final class WrapperExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Every data, id and view call ends here, and the results are never changed on the way back.
	 */
	private final ExpandableListAdapter wrapped;
	
	/**
	 * Keyed by position, not id, and it holds only positions that were bound, expanded or
	 * collapsed through this wrapper.
	 */
	private final SparseBooleanArray groupExpandedState = new SparseBooleanArray();
	
	public WrapperExpandableListAdapter(ExpandableListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Observers go straight to the wrapped adapter, so its change notifications reach the list
	 * without passing through this class.
	 */
	@Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

	@Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

	@Override
    public final int getGroupCount() {
        return wrapped.getGroupCount();
    }

	@Override
    public final int getChildrenCount(int groupPosition) {
        return wrapped.getChildrenCount(groupPosition);
    }

	@Override
    public final Object getGroup(int groupPosition) {
        return wrapped.getGroup(groupPosition);
    }

	@Override
    public final Object getChild(int groupPosition, int childPosition) {
        return wrapped.getChild(groupPosition, childPosition);
    }

	@Override
    public final long getGroupId(int groupPosition) {
        return wrapped.getGroupId(groupPosition);
    }

	@Override
    public final long getChildId(int groupPosition, int childPosition) {
        return wrapped.getChildId(groupPosition, childPosition);
    }

	@Override
    public final boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

	@Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        
		// A recycled view may still carry the visibility flag set while it showed another group.
		if(convertView != null) {
        	
        	// Read as Object because the tag may be absent; only a Boolean true triggers the
        	// restore.
        	Object isChangedVisibility = convertView.getTag(R.id.fgelv_tag_changed_visibility);
        	
            //If this view's visibility was changed, restore it
            if(isChangedVisibility instanceof Boolean && (Boolean) isChangedVisibility) {
                convertView.setVisibility(View.VISIBLE);
            }
            
            // The tag is cleared on every bind, so the flag lasts only until the view is reused.
            convertView.setTag(R.id.fgelv_tag_changed_visibility, null);
        }
		
		// Recording the state on each bind keeps isGroupExpanded() current even for groups whose expand or
		// collapse callback never came through here.
		groupExpandedState.put(groupPosition, isExpanded);
		
        // The wrapped adapter receives the same convertView, already visible again, so its own
        // view reuse works as before.
        return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

	@Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

	@Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return wrapped.isChildSelectable(groupPosition, childPosition);
    }

	@Override
    public final boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

	@Override
    public final boolean isEmpty() {
        return wrapped.isEmpty();
    }

	@Override
    public final void onGroupExpanded(int groupPosition) {
		
		// State is stored before delegating, so the wrapped adapter's callback already sees the
		// new value through isGroupExpanded().
		groupExpandedState.put(groupPosition, true);
		
		wrapped.onGroupExpanded(groupPosition);
	}

	@Override
    public final void onGroupCollapsed(int groupPosition) {
		
		// Same order as onGroupExpanded.
		groupExpandedState.put(groupPosition, false);
		
		wrapped.onGroupCollapsed(groupPosition);
	}

	/**
	 * Combined ids also come from the wrapped adapter, so the list's id-based state matches it.
	 */
	@Override
    public final long getCombinedGroupId(long groupId) {
        return  wrapped.getCombinedGroupId(groupId);
    }

	@Override
    public final long getCombinedChildId(long groupId, long childId) {
        return  wrapped.getCombinedChildId(groupId, childId);
    }
	
	/**
	 * Positions never recorded read as collapsed.
	 */
	public final boolean isGroupExpanded(int groupPosition) {
		Boolean isExpanded = groupExpandedState.get(groupPosition);
		return isExpanded != null ? isExpanded : false;
	}
}
