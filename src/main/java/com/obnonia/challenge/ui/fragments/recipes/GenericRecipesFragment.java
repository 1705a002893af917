/*
 * Base for the recipe list screens: it binds a ListView and its empty view, then fills a
 * RecipesAdapter from the list and filter each subclass supplies. Subclass layouts must contain
 * views with the ids recipes_list and android.R.id.empty. onViewCreated looks both up, and
 * updateView toggles the empty view.
 */
package com.obnonia.challenge.ui.fragments.recipes;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.model.recipes.Recipe;
import com.obnonia.challenge.ui.adapters.RecipesAdapter;
import com.obnonia.challenge.ui.fragments.UserHeaderFragment;

import java.util.List;

public abstract class GenericRecipesFragment extends UserHeaderFragment implements AdapterView.OnItemClickListener {
	
	protected ListView listView;
	protected View empty;
	protected RecipesAdapter adapter;
	/**
	 * Row layout handed to the adapter; every subclass shown passes recipe_list_item.
	 */
	protected int listLayoutId;
	
	public GenericRecipesFragment(int listLayoutId) {
		super();
		this.listLayoutId = listLayoutId;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.recipes_list);
		empty = view.findViewById(android.R.id.empty);
		listView.setOnItemClickListener(this);
		adapter = new RecipesAdapter(getActivity(), listLayoutId);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void updateView() {
		adapter.clear();
		// Rebuilds from scratch on every call, so entries dropped from the source also leave the
		// screen. getRecipesList() must return a non-null list here.
		for ( Recipe r : getRecipesList() ) {
			if ( shouldDisplayRecipe(r) )
				adapter.add(r);
		}
		if ( adapter.getCount() == 0 )
			empty.setVisibility(View.VISIBLE);
		else {
			empty.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
	
	public abstract boolean shouldDisplayRecipe(Recipe r);
	
	public abstract List<Recipe> getRecipesList();
	
	@Override
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
	

}
