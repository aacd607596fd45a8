package com.rallerel.documentscanner.scanpdf.Interfaces;

public interface AdONSStatusRed
{
void adsVStatusChanged(int vStatus);
}
