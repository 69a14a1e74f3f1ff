/*
 * Empty common base class that gives the request classes one shared supertype.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class WebServiceRequest 
{
}
