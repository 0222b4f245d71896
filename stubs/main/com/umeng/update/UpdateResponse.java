// Stand-in for the Umeng SDK, update part: the details of an update (there never is one).
package com.umeng.update;

/**
 * Has no fields, unlike the SDK's class with the new version's details.
 */
public class UpdateResponse {
}
