/*
 * Has no fields, so Gson keeps none of a "user" object's keys.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

public class Insta_User {

}
