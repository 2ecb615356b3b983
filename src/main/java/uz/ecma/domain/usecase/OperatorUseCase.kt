/*
 * Exposes the injected operator repository and adds no logic of its own.
 */
package uz.ecma.domain.usecase

import javax.inject.Inject
import uz.ecma.domain.repository.OperatorRepository

class OperatorUseCase @Inject constructor(val operatorRepository: OperatorRepository)
