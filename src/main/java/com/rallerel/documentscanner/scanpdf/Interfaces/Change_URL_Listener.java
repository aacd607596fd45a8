/*
 * Callback reporting a page's title, tab id, favourite flag and URL.
 */
package com.rallerel.documentscanner.scanpdf.Interfaces;

public interface Change_URL_Listener
{
  void notifyThatUrlChanged(String title,int tabId,boolean fav_sts,String url);
}
