/*
 * Sorts people search results by name with case-sensitive String order.
 */
package com.obnonia.challenge.app.utils;

import com.obnonia.challenge.app.model.post.PeopleSearchResult;

import java.util.Comparator;

public class PeopleComparator implements Comparator<PeopleSearchResult> {

	@Override
	public int compare(PeopleSearchResult p1, PeopleSearchResult p2) {

		int result = 0;

		// Uses the full name when both people have one. Otherwise it compares first and last names
		// joined with no space, so Ann Lee becomes "AnnLee".
		if (p1.getPersonal().getName() != null && p2.getPersonal().getName() != null) {
			result = p1.getPersonal().getName().compareTo(p2.getPersonal().getName());
		} else {
			String name1 = p1.getPersonal().getFirstName().concat(p1.getPersonal().getLastName());
			String name2 = p2.getPersonal().getFirstName().concat(p2.getPersonal().getLastName());
			
			result = name1.compareTo(name2);
		}
		return result;
	}
}
