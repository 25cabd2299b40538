/*
 * Event object carrying a Rating value that can be replaced.
 */
package com.lordato.data.event

import com.lordato.model.svf.response.Rating

class RatingCountEvent(var rating: Rating)
