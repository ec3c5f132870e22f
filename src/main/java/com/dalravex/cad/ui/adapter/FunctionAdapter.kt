/*
 * An empty class with no members.
 */
package com.dalravex.cad.ui.adapter

class FunctionAdapter
