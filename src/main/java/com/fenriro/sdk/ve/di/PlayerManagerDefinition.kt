/*
 * Koin definition binding PlayerManager to a PlayerManagerImpl that wraps the PlayerWrapper
 * resolved from scope, so callers see only the interface type.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.ve.player.PlayerManagerImpl
import com.fenriro.sdk.ve.player.PlayerWrapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlayerManagerDefinition : Function2<Scope, DefinitionParameters, PlayerManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): PlayerManager = PlayerManagerImpl(scope.get<PlayerWrapper>())
}
