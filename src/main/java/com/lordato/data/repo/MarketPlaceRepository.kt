/*
 * Declares an empty repository class with no members or behavior.
 */
package com.lordato.data.repo

class MarketPlaceRepository
