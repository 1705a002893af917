/*
 * Loads the current customer's liked recipes and hands them to the recipes controller. Setup adds
 * the customer id as the CustomerID parameter of a GET to the likes path. processContents turns
 * the JSON body into a list of Recipe, and operateWithContent stores that list as the favorites.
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

public class GetMyFavoritesRecipesRequest extends ChallengeBaseHttpRequest<List<Recipe>> {

    private static final String PATH = "/recipes/likes";

    private int customerId;

    public GetMyFavoritesRecipesRequest(int customerId) {
        super(Actions.GET_MY_FAVORITES_RECIPES);
        this.customerId = customerId;
    }


    @Override
    protected void setup(Params params) {
        super.setup(params);
        // The id is sent in decimal text form, so a customerId of 42 goes out as "42".
        addParameter("CustomerID", String.valueOf(customerId), false, true);
    }

    @Override
    protected List<Recipe> processContents(String body, Params extras) throws RequestException {
        return JsonParser.fromJson(List.class, Recipe.class, body);
    }

    @Override
    protected void operateWithContent(List<Recipe> content) {
        // The parsed list replaces the favorites held by the recipes controller. It is passed on
        // as returned by the parser, with no sorting or filtering.
        ChallengeApp.recipesController.setMyFavoritesRecipes(content);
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
