package com.obnonia.challenge.app.model.recipes;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

/**
 * A recipe as listed by the recipes service. FBUserID is the author name shown under the title.
 */
@JsonObject("Recipe")
public class Recipe {

	/**
	 * Stays 0 if RecipeID is never set.
	 */
	@JsonField("RecipeID")
	private int recipeID;

	@JsonField("RecipeName")
	private String recipeName;

	/**
	 * Image address.
	 */
	@JsonField("Image")
	private String image;

	@JsonField("FBUserID")
	private String fBUserID;

	@JsonField("Description")
	private String description;

	@JsonField("Instructions")
	private String instructions;

	@JsonField("IsOwnedByUser")
	private boolean isOwnedByUser;

	/**
	 * Null when the key is absent.
	 */
	@JsonField("Ingredients")
	private List<Ingredient> ingredients;

	public int getRecipeID() {
		return recipeID;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The getter keeps the field's spelling with a capital F: getFBUserID.
	 */
	public String getFBUserID() {
		return fBUserID;
	}

	public String getDescription() {
		return description;
	}

	public String getInstructions() {
		return instructions;
	}

	/**
	 * False when IsOwnedByUser is never set, so such a recipe counts as not the user's.
	 */
	public boolean getIsOwnedByUser() {
		return isOwnedByUser;
	}

	public List<Ingredient> getIngredients() {
		return ingredients;
	}

	/**
	 * One ingredient line. All three parts are text, the quantity included.
	 */
	@JsonObject("Ingredients")
	public class Ingredient {

		@JsonField("UnitQty")
		private String unitQty;

		@JsonField("UnitType")
		private String unitType;

		@JsonField("UnitDesc")
		private String unitDesc;

		/**
		 * Quantity is text, not a number; parse it only after checking its form.
		 */
		public String getUnitQty() {
			return unitQty;
		}

		public String getUnitType() {
			return unitType;
		}

		public String getUnitDesc() {
			return unitDesc;
		}
	}
}
