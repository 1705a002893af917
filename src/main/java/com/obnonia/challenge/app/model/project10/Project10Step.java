/*
 * Lists the steps of a project in order, each with a display category; t_shirt and complete carry
 * an empty category.
 */
package com.obnonia.challenge.app.model.project10;

public enum Project10Step {

    i_want_it("I Want It"),
    i_lost_it("I Lost It"),
    i_lost_it_again("I Lost It Again"),
    i_built_it("I Built It"),
    t_shirt(""),
    complete("");

    String category;

    private Project10Step(String cat) {
        this.category = cat;
    }

    public String getCategory() {
        return category;
    }

}
