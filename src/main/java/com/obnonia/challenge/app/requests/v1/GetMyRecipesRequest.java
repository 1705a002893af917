/*
 * Loads the recipes that belong to a customer and stores them in the recipes controller. It sends
 * a GET to the recipes path with CustomerID set. The JSON reply is parsed into a list of Recipe,
 * and the list is saved as that customer's own recipes.
 */
package com.obnonia.challenge.app.requests.v1;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.recipes.Recipe;
import com.obnonia.challenge.app.requests.ChallengeBaseHttpRequest;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestException;
import com.obnonia.challenge.parser.JsonParser;

import java.util.List;

public class GetMyRecipesRequest extends ChallengeBaseHttpRequest<List<Recipe>> {

    /**
     * The search request uses this same path and tells its call apart only by its search
     * parameter. The results also go into a different controller slot.
     */
    private static final String PATH = "/recipes";

    private int customerId;

    public GetMyRecipesRequest(int customerId) {
        super(Actions.GET_MY_RECIPES);
        this.customerId = customerId;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        addParameter("CustomerID", String.valueOf(customerId), false, true);
    }

    @Override
    protected List<Recipe> processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(List.class, Recipe.class, body);
    }

    @Override
    protected void operateWithContent(List<Recipe> content) {
        // This fills the own-recipes slot, which is separate from the favorites and search results
        // slots.
        ChallengeApp.recipesController.setMyRecipes(content);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.JSON;
    }
}
