package app.request;

/**
 * Parameter type of a method that the code shrinker merged into HciResultMapper; that method never
 * returns normally and no caller hands one over, so the type carries no members.
 */
public class CombinedRequestController {
}
