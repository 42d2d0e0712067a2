/*
 * Holds a read-only integer id and a text label, both set at construction.
 */
package com.prinovik.tripplanning.models

class MenuObj(val id : Int,val tittle : String)
