package com.rallerel.documentscanner.scanpdf.Interfaces;

public interface Change_URL_Listener
{
  void notifyThatUrlChanged(String title,int chType,boolean fav_sts,String url);
}
