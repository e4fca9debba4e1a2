/*
 * Turns package data into a PackageResult; BaseUpdate calls it and traps its failures.
 */
package com.chen.cloud;

import com.px.IPackageData;

public interface PackageBuilder {

    PackageResult buildPkage(IPackageData src);

}
