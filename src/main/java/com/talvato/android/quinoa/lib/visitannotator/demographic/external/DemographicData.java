/*
 * Holds one person's demographic attributes, read from or written to JSON by Gson under the
 * snake_case keys named in each @SerializedName annotation. Callers only read the fields through
 * getters. equals, hashCode and toString all cover the same six fields in the same order, so two
 * instances that carry the same values compare equal and hash alike. Numeric fields are boxed
 * Integer, so an absent JSON key leaves null rather than 0.
 */
package com.talvato.android.quinoa.lib.visitannotator.demographic.external;

import com.google.gson.annotations.SerializedName;

public class DemographicData {

    @SerializedName("gender")
    private String gender;

    /**
     * Null here is a value of its own: equals and hashCode treat a missing age as different from
     * any number, 0 included.
     */
    @SerializedName("age")
    private Integer age;

    @SerializedName("birth_year")
    private Integer birthYear;

    @SerializedName("marital_status")
    private String maritalStatus;

    @SerializedName("income")
    private Integer income;

    @SerializedName("ethnicity")
    private String ethnicity;

    /**
     * Leaves every field null; Gson can use this constructor and then fill in whichever keys the
     * JSON has.
     */
    public DemographicData() {
    }

    /**
     * Numeric arguments are primitives that get autoboxed, so an object built here never has a
     * null age, birth year or income; the string arguments may still be null.
     */
    public DemographicData(String gender, int age, int birthYear, String maritalStatus, int income, String ethnicity) {
        this.gender = gender;
        this.age = age;
        this.birthYear = birthYear;
        this.maritalStatus = maritalStatus;
        this.income = income;
        this.ethnicity = ethnicity;
    }

    public String getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public Integer getIncome() {
        return income;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain DemographicData, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DemographicData that = (DemographicData) o;

        // Each field pair matches when both are null or both are equal, and the first mismatch
        // returns false.
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) {
            return false;
        }
        if (age != null ? !age.equals(that.age) : that.age != null) {
            return false;
        }
        if (birthYear != null ? !birthYear.equals(that.birthYear) : that.birthYear != null) {
            return false;
        }
        if (maritalStatus != null ? !maritalStatus.equals(that.maritalStatus) : that.maritalStatus != null) {
            return false;
        }
        if (income != null ? !income.equals(that.income) : that.income != null) {
            return false;
        }
        return ethnicity != null ? ethnicity.equals(that.ethnicity) : that.ethnicity == null;

    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 and counts null as 0. For example, if only age 30 is
        // set, the result goes 0, 30, 930, 28830, 893730, 27705630.
        int result = gender != null ? gender.hashCode() : 0;
        result = 31 * result + (age != null ? age.hashCode() : 0);
        result = 31 * result + (birthYear != null ? birthYear.hashCode() : 0);
        result = 31 * result + (maritalStatus != null ? maritalStatus.hashCode() : 0);
        result = 31 * result + (income != null ? income.hashCode() : 0);
        result = 31 * result + (ethnicity != null ? ethnicity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not; a null field prints as null,
        // for example gender='null'.
        return "DemographicData{"
            + "gender='" + gender + '\''
            + ", age=" + age
            + ", birthYear=" + birthYear
            + ", maritalStatus='" + maritalStatus + '\''
            + ", income=" + income
            + ", ethnicity='" + ethnicity + '\''
            + '}';
    }
}
