/*
 * Flattens a LoginSuccess into label and value pairs for a profile listing.
 */
package com.pelnovex.network.response

fun LoginSuccess.profileData(): List<Pair<String, String>> {
    // The pairs keep this order, and only the address is trimmed of surrounding whitespace.
    return listOf(
        Pair("Father Name", fname),
        Pair("Mother Name", mname),
        Pair("Mobile No", mob1),
        Pair("Address", address.trim()),
        Pair("House Allot", mob2),
        Pair("Bank Name", charCert),
        Pair("Bank Account No", migrId),
        Pair("Aadhar", aadhar),
        Pair("Samagra Id", ssmid)
    )
}
