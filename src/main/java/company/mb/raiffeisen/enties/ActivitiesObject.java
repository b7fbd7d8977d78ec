package company.mb.raiffeisen.enties;

/**
 * List element of responseGetActivities, which no endpoint uses; nothing reads a member of it.
 */
public class ActivitiesObject {
}
