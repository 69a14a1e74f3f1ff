/*
 * Empty marker interface that most of the web-service callback interfaces extend.
 */
package com.fennozo.cherryplaysdk.webservice.event;

public interface WebServiceListener 
{
}
