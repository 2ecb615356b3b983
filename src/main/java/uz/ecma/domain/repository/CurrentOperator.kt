package uz.ecma.domain.repository

import javax.inject.Inject
import javax.inject.Singleton
import uz.ecma.domain.models.Operator

/**
 * The operator shown on the home screen; every screen reads its data for this one.
 */
@Singleton
class CurrentOperator @Inject constructor() {
    var operator: Operator? = null
}
