// Stand-in for Google Play services' Scope (not served by any registry here): a token naming a scope.
package com.google.android.gms.common.api;

public class Scope {
}
