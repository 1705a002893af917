/*
 * Holds the state of one enrollment flow: the enrollment being edited, its direct debit,
 * validation and submission answers, the chosen country and the kit products. Request methods
 * build a request through ChallengeApp.requestFactory from the held enrollment or country and pass
 * it to ChallengeApp.requestExecutor. Nothing in this class fills the validation or response
 * fields; only the setters store them. startEnrollment, setCurrentEnrollment or
 * saveCurrentEnrollment must run before the perform and calculate methods, because those read
 * currentEnrollment directly. Callers edit clones and write them back through the save methods.
 */
package com.obnonia.challenge.app.controllers;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Country;
import com.obnonia.challenge.app.model.builders.OrderBuilder;
import com.obnonia.challenge.app.model.cart.CalculateOrder;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.model.enrollment.DirectDebit;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.enrollment.EnrollmentDDResponse;
import com.obnonia.challenge.app.model.enrollment.EnrollmentResponse;
import com.obnonia.challenge.app.model.enrollment.ValidateDDResponse;
import com.obnonia.challenge.app.model.enrollment.ValidateEnrollmentResponse;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

@JsonObject("EnrollmentController")
public class EnrollmentController extends BaseController {

    /**
     * Master copy of the enrollment, which getters hand out as clones and request methods read
     * directly.
     */
    private Enrollment currentEnrollment;
    private DirectDebit currentEnrollmentDD;
    private ValidateEnrollmentResponse currentEnrollmentValidation;
    private ValidateDDResponse currentDDValidation;
    private EnrollmentResponse currentEnrollmentResponse;
    private  EnrollmentDDResponse currentEnrollmentDDResponse;
    private Country selectedCountry;
    private List<Product> challengeKits;

    /**
     * The requests built from the held enrollment go through forceAsync, while the kit list below
     * uses async.
     */
    public void performValidateEnrollment() {
        ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildValidateEnrollmentRequest(currentEnrollment));
    }

    public void performEnrollment() {
        // The flag is reset on the held object itself, so it stays false after this request is
        // built.
        currentEnrollment.setNeedToValidateAddress(false);
        ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildEnrollmentRequest(currentEnrollment));

    }

    public void retrieveEnrrollKits() {
        // Throws NullPointerException when no country is selected, for example right after
        // startEnrollment or clear, which both set selectedCountry to null.
        ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildGetChallengeKitsRequest(selectedCountry.getCode(), selectedCountry.getSelectedLanguage()));
    }

    public void calculateOrder(int priceType) {

        // Ship method, warehouse and detail lines all come from the first auto order, so the
        // enrollment needs at least one; the final true is the value
        // ProductsController.calculateOrder passes as fromEnrollment.
        CalculateOrder calculateOrder= OrderBuilder.buildCalculateOrder(priceType,currentEnrollment.getAutoOrders().get(0).getShipMethodID(),currentEnrollment.getAutoOrders().get(0).getWarehouseId(),
                currentEnrollment.getCurrencyCode(),currentEnrollment.getAutoOrders().get(0).getDetails(),true);

        ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory.buildCalculateOrdersRequest(calculateOrder));

    }

    /**
     * Replaces the held enrollment and direct debit and drops the last answer and the selected
     * country; the caller gets a clone, so edits reach this controller only through
     * saveCurrentEnrollment.
     */
    public Enrollment startEnrollment() {
        currentEnrollment = new Enrollment();
        currentEnrollmentDD= new DirectDebit();
        // The validation answers, the direct-debit response and the kit list are kept here, unlike
        // in clear().
        currentEnrollmentResponse=null;
        selectedCountry=null;
        return currentEnrollment.cloneEnrollment();
    }

    public Enrollment getCurrentEnrollment() {
        // Null until an enrollment is stored by startEnrollment or a setter, and null again after
        // clear().
        return currentEnrollment != null ? currentEnrollment.cloneEnrollment() : null;
    }
    public DirectDebit getCurrentEnrollmenDD() {
        return currentEnrollmentDD != null ? currentEnrollmentDD.cloneEnrollmentDD() : null;
    }

    /**
     * Stores the given object itself, not a copy, so later edits by the caller reach the held
     * enrollment; setCurrentEnrollment does the same.
     */
    public void saveCurrentEnrollment(Enrollment enrollment) {
        currentEnrollment = enrollment;
    }
    public void saveCurrentEnrollmentDD(DirectDebit directDebit) {
        currentEnrollmentDD = directDebit;
    }
    public List<Product> getChallengeKits() {
        return challengeKits;
    }

    public void setChallengeKits(List<Product> products) {
        this.challengeKits = products;
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    public void setSelectedCountry(Country selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    public ValidateEnrollmentResponse getCurrentEnrollmentValidation() {
        return currentEnrollmentValidation;
    }
    public ValidateDDResponse getCurrentDDValidation() {
        return currentDDValidation;
    }

    public void setCurrentEnrollmentValidation(ValidateEnrollmentResponse currentEnrollmentValidation) {
        this.currentEnrollmentValidation = currentEnrollmentValidation;
    }
    public void setCurrentEnrollmentDDValidation(ValidateDDResponse currentDDValidation) {
        this.currentDDValidation = currentDDValidation;
    }
    public  EnrollmentResponse getCurrentEnrollmentResponse() {
        return currentEnrollmentResponse;
    }

    public  EnrollmentDDResponse getCurrentDDResponse() {
        return currentEnrollmentDDResponse;
    }
    public void setCurrentEnrollmentResponse( EnrollmentResponse currentEnrollmentResponse) {
        this.currentEnrollmentResponse = currentEnrollmentResponse;
    }
    public void setCurrentEnrollment(Enrollment currentEnrollment) {
        this.currentEnrollment = currentEnrollment;
    }

    @Override
    public void clear() {
        // Resets every field, including the kit list and validation answers that startEnrollment
        // leaves alone.
        currentEnrollment=null;
        currentEnrollmentDD=null;
        currentEnrollmentValidation=null;
        currentDDValidation=null;
        currentEnrollmentResponse=null;
        currentEnrollmentDDResponse=null;
        selectedCountry=null;
        challengeKits=null;
    }
}
