/*
 * Runs a recipe text search against the recipes path and puts the hits into the controller's
 * all-recipes slot. Setup adds the trimmed query as the search parameter. The JSON reply is parsed
 * into a list of Recipe.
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

public class GetSearchRecipesRequest extends ChallengeBaseHttpRequest<List<Recipe>> {

    private static final String PATH = "/recipes";

    private String queryString = null;

    public GetSearchRecipesRequest(String queryString) {
        super(Actions.SEARCH_RECIPES);
        this.queryString = queryString;
    }

    @Override
    protected void setup(Params params) {
        super.setup(params);
        // A null query adds no search parameter, so the GET carries only the base parameters. An
        // empty or blank query is still sent, as an empty string after trimming.
        if (queryString != null) {
            // The query is trimmed first, so "  soup " is sent as "soup".
            addParameter("search", this.queryString.trim(), false, true);
        }
    }

    @Override
    protected List<Recipe> processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(List.class, Recipe.class, body);
    }

    @Override
    protected void operateWithContent(List<Recipe> content) {
        // The results replace what the controller holds as all recipes, not the customer's own
        // recipes.
        ChallengeApp.recipesController.setAllRecipes(content);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
