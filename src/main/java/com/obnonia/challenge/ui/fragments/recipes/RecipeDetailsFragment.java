/*
 * Shows one recipe, chosen by the RECIPE_ID and RECIPE_TYPE arguments, with its image, texts,
 * ingredient rows and, for the owner, the modify buttons. onCreateView binds the views,
 * onActivityCreated then looks the recipe up in the recipes controller, and onResume sets the
 * title and calls updateView to fill everything. The image comes from the shared image loader:
 * while it is not ready the progress bar shows, and the imageDownloaded callback later swaps the
 * image in on the UI thread. RecipeIngredientsChartAdapter renders one row per ingredient.
 */
package com.obnonia.challenge.ui.fragments.recipes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.recipes.Recipe;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.ui.fragments.BaseFragment;

public class RecipeDetailsFragment extends BaseFragment implements ImageLoader.IImageCompletionListener {
	
	/**
	 * Argument keys, both read with getInt, so callers must store int values under them.
	 */
	public static final String RECIPE_ID = "recipe_id";
	public static final String RECIPE_TYPE = "recipe_type";
	
	private int recipeId;
	private int recipeType;
	/**
	 * Stays null until onActivityCreated finds the recipe; updateView uses it as its guard.
	 */
	private Recipe currentRecipe = null;
	
	private ImageView recipeImage;
	private ProgressBar recipeProgress;
	private TextView recipeName;
	private TextView recipeAuthor;
	private TextView recipeDescription;
	private ListView recipeIngredientsChart;
	private RecipeIngredientsChartAdapter recipeIngredientsChartAdapter;
	private TextView recipeInstruction;
	
	private LinearLayout modifyRecipeLayout; // shown only when the current user owns the recipe
	private Button editRecipeBtn;
	private Button removeRecipeBtn;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are required: without them getArguments() returns null and these reads throw.
		recipeId = getArguments().getInt(RECIPE_ID);
		recipeType = getArguments().getInt(RECIPE_TYPE);
		currentRecipe = ChallengeApp.recipesController.getRecipeById(recipeId, recipeType);
		if ( currentRecipe == null )
			getSherlockActivity().getSupportFragmentManager().popBackStack(); // the recipe no longer exists
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recipe_detail, container, false);
		recipeImage = (ImageView) view.findViewById(R.id.recipe_detail_image);
		recipeProgress = (ProgressBar) view.findViewById(R.id.recipe_detail_progress);
		recipeName = (TextView) view.findViewById(R.id.recipe_detail_title);
		recipeAuthor = (TextView) view.findViewById(R.id.recipe_detail_author);
		recipeDescription = (TextView) view.findViewById(R.id.recipe_detail_description);
		recipeIngredientsChart = (ListView) view.findViewById(R.id.recipe_detail_ingredients_list);
		recipeInstruction = (TextView) view.findViewById(R.id.recipe_detail_instructions);
		recipeIngredientsChartAdapter = new RecipeIngredientsChartAdapter(getSherlockActivity());
		recipeIngredientsChart.setAdapter(recipeIngredientsChartAdapter);
		
		editRecipeBtn = (Button) view.findViewById(R.id.recipe_detail_edit_recipe);
		editRecipeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performEditRecipe();
			}
		});
		removeRecipeBtn = (Button) view.findViewById(R.id.recipe_detail_remove_recipe);
		removeRecipeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performRemoveRecipe();
			}
		});
		modifyRecipeLayout = (LinearLayout) view.findViewById(R.id.modify_recipe_layout);
		return view;
	}
	
	private void setModifyLayoutVisibility() {
		// Called from updateView only after currentRecipe has been checked non-null.
		boolean isOwner = currentRecipe.getIsOwnedByUser();
		if ( isOwner )
			modifyRecipeLayout.setVisibility(View.VISIBLE);
		else
			modifyRecipeLayout.setVisibility(View.GONE);
	}
	
	private void performEditRecipe() {
		
	}
	
	private void performRemoveRecipe() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.recipe_details));
		updateView();
	}
	
	public void updateView() {
		// If resume happens before the recipe is found, the else branch retries the lookup but
		// draws nothing until the next call.
		if ( currentRecipe != null ) {
			String url = currentRecipe.getImage();
			// The loader gets this fragment as listener and a fallback drawable. A null or
			// recycled bitmap means the image is not ready, so the progress bar takes the image's
			// place.
			Bitmap image = ChallengeApp.imageLoader.getImage(url, this, R.drawable.nopic_generic);
			if ( image != null  && !image.isRecycled() ) {
				recipeImage.setImageBitmap(image);
				recipeImage.setVisibility(View.VISIBLE);
				recipeProgress.setVisibility(View.INVISIBLE);			
			} else {
				recipeImage.setImageDrawable(null);
				recipeImage.setVisibility(View.INVISIBLE);
				recipeProgress.setVisibility(View.VISIBLE);			
			}
			recipeName.setText(currentRecipe.getRecipeName());
			recipeAuthor.setText(currentRecipe.getFBUserID());
			recipeDescription.setText(currentRecipe.getDescription());
			// Clearing first keeps rows from a previous call from repeating.
			recipeIngredientsChartAdapter.clear();
			if ( currentRecipe.getIngredients() != null )
				for ( Recipe.Ingredient ing : currentRecipe.getIngredients() )
					recipeIngredientsChartAdapter.add(ing);
			recipeIngredientsChartAdapter.notifyDataSetChanged();
			if ( currentRecipe.getIngredients() != null ) {
				//Sizing the list so that every ingredient row fits
				float height = getResources().getDimension(R.dimen.recipe_ingredchartweight);
				ViewGroup.LayoutParams layoutParams = recipeIngredientsChart.getLayoutParams();
				// For example, 4 ingredients with a row dimension of 48 px give a list 192 px
				// tall; the int cast drops any fraction.
				layoutParams.height =  (int) (currentRecipe.getIngredients().size() * height);
				recipeIngredientsChart.setLayoutParams(layoutParams);
			}
			recipeInstruction.setText(currentRecipe.getInstructions());
			setModifyLayoutVisibility();
		} else {
			currentRecipe = ChallengeApp.recipesController.getRecipeById(recipeId, recipeType);
		}
	}

	@Override
	public void imageDownloaded(final String url) {
		// Download callbacks arrive off the main thread, and views must be changed on the UI
		// thread; once the screen is left there is no activity to run on.
		Activity activity = getSherlockActivity();
		if ( activity == null )
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// GONE here, unlike INVISIBLE in updateView, also removes the progress bar from
				// the layout.
				recipeImage.setVisibility(View.VISIBLE);
				recipeProgress.setVisibility(View.GONE);
				recipeImage.setImageBitmap(ChallengeApp.imageLoader.getImage(url));
			}
		});
	}

	@Override
	public void imageNotDownloaded(String url) {
		
	}

	@Override
	public void imageDownloaderIsIdle() {
		
	}
	
	public class RecipeIngredientsChartAdapter extends ArrayAdapter<Recipe.Ingredient> {

		/**
		 * Same resource as the one passed to super; getView inflates it itself.
		 */
		private int layoutId = R.layout.recipe_ingredient_list_item;
		
		public RecipeIngredientsChartAdapter(Context context) {
			super(context, R.layout.recipe_ingredient_list_item);
		}
		
		/**
		 * Reuses convertView when the list recycles a row, so the three TextViews are looked up
		 * once per inflated row and afterwards read back from its tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder = null;
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with no parent returns the row unattached; the ListView attaches it
				// after getView returns.
				rowView = inflater.inflate(layoutId, null, false);
				holder = new ViewHolder();
				holder.qty = (TextView) rowView.findViewById(R.id.recipe_ingredient_qty);
				holder.type = (TextView) rowView.findViewById(R.id.recipe_ingredient_type);
				holder.desc = (TextView) rowView.findViewById(R.id.recipe_ingredient_desc);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			Recipe.Ingredient ing = getItem(position);
			// All three texts are overwritten on every call, so a reused row keeps nothing from an
			// earlier ingredient.
			holder.qty.setText(ing.getUnitQty());
			holder.type.setText(ing.getUnitType());
			holder.desc.setText(ing.getUnitDesc());
			return rowView;
		}
	 
		/**
		 * Caches one row's TextViews in that row's tag.
		 */
		public class ViewHolder {
			private TextView qty;
			private TextView type;
			private TextView desc;
		}
	 
	}

}
