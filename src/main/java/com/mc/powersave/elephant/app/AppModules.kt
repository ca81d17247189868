package com.mc.powersave.elephant.app

import com.mc.powersave.elephant.repository.FeedbackRepository
import com.mc.powersave.elephant.repository.MainRepository
import com.mc.powersave.elephant.repository.SplashRepository
import com.mc.powersave.elephant.repository.remote.RemoteDataSource
import com.mc.powersave.elephant.vm.FeedbackViewModel
import com.mc.powersave.elephant.vm.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val repositoryModule = module {
    single { RemoteDataSource() }
    single { MainRepository(get()) }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
}

private val viewModelModule = module {
    viewModel { MainViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
}

/**
 * Started by DXMyApplication.
 */
val appModules = listOf(repositoryModule, viewModelModule)
